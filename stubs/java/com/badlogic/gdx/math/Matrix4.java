// Stand-in for libGDX's math.Matrix4: a column-major 4x4 matrix in val, real math through android.opengl.Matrix.
package com.badlogic.gdx.math;

import android.opengl.Matrix;

public class Matrix4 {
    public final float[] val = new float[16];

    public Matrix4() {
        idt();
    }

    public Matrix4(float[] values) {
        set(values);
    }

    public Matrix4(Matrix4 m) {
        set(m.val);
    }

    public Matrix4 set(float[] values) {
        System.arraycopy(values, 0, val, 0, 16);
        return this;
    }

    public Matrix4 set(Matrix4 m) {
        return set(m.val);
    }

    public Matrix4 idt() {
        Matrix.setIdentityM(val, 0);
        return this;
    }

    public Matrix4 inv() {
        float[] inv = new float[16];
        if (!Matrix.invertM(inv, 0, val, 0)) throw new RuntimeException("non-invertible matrix");
        return set(inv);
    }

    public Matrix4 tra() {
        float[] t = new float[16];
        Matrix.transposeM(t, 0, val, 0);
        return set(t);
    }

    /** mulLeft: this = m * this */
    public Matrix4 mulLeft(Matrix4 m) {
        return set(mul(m.val, val));
    }

    /** mul: this = this * m */
    public Matrix4 mul(Matrix4 m) {
        return set(mul(val, m.val));
    }

    public Matrix4 translate(float x, float y, float z) {
        Matrix.translateM(val, 0, x, y, z);
        return this;
    }

    /** rotate around an axis, in degrees */
    public Matrix4 rotate(float x, float y, float z, float degrees) {
        if (degrees != 0) Matrix.rotateM(val, 0, degrees, x, y, z);
        return this;
    }

    public Matrix4 scale(float x, float y, float z) {
        Matrix.scaleM(val, 0, x, y, z);
        return this;
    }

    static float[] mul(float[] l, float[] r) {
        float[] out = new float[16];
        for (int c = 0; c < 4; c++)
            for (int row = 0; row < 4; row++) {
                float s = 0;
                for (int k = 0; k < 4; k++) s += l[k * 4 + row] * r[c * 4 + k];
                out[c * 4 + row] = s;
            }
        return out;
    }
}
