/*
 * Every field has a getter only and nothing in the class writes one, so any value not filled from
 * outside reads as null. The three transforms share Position's x, y, z layout.
 */
package cn.obronex.vr.runscene.bean.trans;

/**
 * Unity 导出的一个部件: 类别, 所在面板, 编号, 模型名和变换
 */
public class UnityInfo {

    private String category;
    private String panel;
    private String num;
    private String model;
    private Position position;
    private Rotation rotation;
    private Scale scale;

    public String getCategory() {
        return category;
    }

    public String getPanel() {
        return panel;
    }

    public String getNum() {
        return num;
    }

    public String getModel() {
        return model;
    }

    public Position getPosition() {
        return position;
    }

    public Rotation getRotation() {
        return rotation;
    }

    public Scale getScale() {
        return scale;
    }
}
