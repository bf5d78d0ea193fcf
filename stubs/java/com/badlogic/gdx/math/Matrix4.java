// Stand-in for libGDX's math.Matrix4: a column-major 4x4 matrix in field a (val), real math through android.opengl.Matrix.
package com.badlogic.gdx.math;

import android.opengl.Matrix;

public class Matrix4 {
    public final float[] a = new float[16];

    public Matrix4() {
        d();
    }

    public Matrix4(float[] values) {
        a(values);
    }

    public Matrix4(Matrix4 m) {
        a(m.a);
    }

    /** set(float[]) */
    public Matrix4 a(float[] values) {
        System.arraycopy(values, 0, a, 0, 16);
        return this;
    }

    public Matrix4 set(float[] values) {
        return a(values);
    }

    public Matrix4 set(Matrix4 m) {
        return a(m.a);
    }

    /** idt */
    public Matrix4 d() {
        Matrix.setIdentityM(a, 0);
        return this;
    }

    public Matrix4 idt() {
        return d();
    }

    /** inv */
    public Matrix4 e() {
        float[] inv = new float[16];
        if (!Matrix.invertM(inv, 0, a, 0)) throw new RuntimeException("non-invertible matrix");
        return a(inv);
    }

    /** tra */
    public Matrix4 c() {
        float[] t = new float[16];
        Matrix.transposeM(t, 0, a, 0);
        return a(t);
    }

    /** mulLeft: this = m * this */
    public Matrix4 c(Matrix4 m) {
        return a(mul(m.a, a));
    }

    /** mul: this = this * m */
    public Matrix4 mul(Matrix4 m) {
        return a(mul(a, m.a));
    }

    /** translate */
    public Matrix4 a(float x, float y, float z) {
        Matrix.translateM(a, 0, x, y, z);
        return this;
    }

    /** rotate around an axis, in degrees */
    public Matrix4 b(float x, float y, float z, float degrees) {
        return rotate(x, y, z, degrees);
    }

    public Matrix4 rotate(float x, float y, float z, float degrees) {
        if (degrees != 0) Matrix.rotateM(a, 0, degrees, x, y, z);
        return this;
    }

    /** scale */
    public Matrix4 c(float x, float y, float z) {
        Matrix.scaleM(a, 0, x, y, z);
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
