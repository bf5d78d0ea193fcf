package cn.obronex.vr.runscene.bean.trans;

/**
 * 缩放 (json: x, y, z)
 */
public class Scale extends Position {

    public void setZ(float z) {
        this.z = z;
    }
}
