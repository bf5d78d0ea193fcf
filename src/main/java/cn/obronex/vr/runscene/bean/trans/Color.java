package cn.obronex.vr.runscene.bean.trans;

/**
 * 灯光颜色 (json: r, g, b, a)
 */
public class Color {

    private float r;
    private float g;
    private float b;
    private float a;
}
