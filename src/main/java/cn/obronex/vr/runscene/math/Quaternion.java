/*
 * Stores a rotation as x, y, z, w, starting at the identity (w = 1). set builds it from Euler
 * angles, and the three getters read the angles back. The getters share pole() to detect gimbal
 * lock: there yaw is reported as 0 and roll takes the whole turn.
 */
package cn.obronex.vr.runscene.math;

/**
 * 四元数旋转, 欧拉角以度为单位: yaw 绕 Y 轴, pitch 绕 X 轴, roll 绕 Z 轴
 */
public class Quaternion {

    public float x, y, z, w = 1;

    /**
     * 由欧拉角设置
     */
    public Quaternion set(float yaw, float pitch, float roll) {
        // Each angle is halved in radians because a quaternion holds the sine and cosine of half
        // the turn; e.g. set(90, 0, 0) gives sy = cy ≈ 0.7071, so x = 0, y ≈ 0.7071, z = 0, w ≈
        // 0.7071.
        double hy = Math.toRadians(yaw) / 2, hp = Math.toRadians(pitch) / 2, hr = Math.toRadians(roll) / 2;
        double sy = Math.sin(hy), cy = Math.cos(hy), sp = Math.sin(hp), cp = Math.cos(hp);
        double sr = Math.sin(hr), cr = Math.cos(hr);
        x = (float) (cy * sp * cr + sy * cp * sr);
        y = (float) (sy * cp * cr - cy * sp * sr);
        z = (float) (cy * cp * sr - sy * sp * cr);
        w = (float) (cy * cp * cr + sy * sp * sr);
        return this;
    }

    /** 1: 朝上的万向锁, -1: 朝下, 0: 无 */
    private int pole() {
        float t = y * x + z * w;
        // The 0.499 cut-off counts products within 0.001 of ±0.5 as a pole, so float rounding near
        // the pole still hits it; for the 90° yaw example t = 0, so there is no pole.
        return t > 0.499f ? 1 : t < -0.499f ? -1 : 0;
    }

    public float getYaw() {
        // For the 90° yaw example this is atan2(2·0.5, 1 − 2·0.5) = atan2(1, 0) = 90°.
        return pole() != 0 ? 0 : (float) Math.toDegrees(Math.atan2(2 * (y * w + x * z), 1 - 2 * (y * y + x * x)));
    }

    public float getPitch() {
        int pole = pole();
        // The asin argument is clamped to [-1, 1] so rounding just past ±1 gives ±90 instead of
        // NaN; at a pole the result is exactly ±90.
        return pole != 0 ? pole * 90f
                : (float) Math.toDegrees(Math.asin(Math.max(-1, Math.min(1, 2 * (w * x - z * y)))));
    }

    public float getRoll() {
        int pole = pole();
        return (float) Math.toDegrees(pole != 0 ? pole * 2 * Math.atan2(y, w)
                : Math.atan2(2 * (w * z + y * x), 1 - 2 * (x * x + z * z)));
    }
}
