/*
 * Read-only x, y, z triple; only z is protected, so a subclass such as Scale can change it.
 */
package cn.obronex.vr.runscene.bean.trans;

/**
 * 位置 (json: x, y, z)
 */
public class Position {

    private double x;
    private double y;
    protected double z;

    public double getX() {
        return x;
    }

    public double getY() {
        return y;
    }

    public double getZ() {
        return z;
    }
}
