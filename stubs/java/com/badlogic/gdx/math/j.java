// Stand-in for libGDX's Vector3 under its obfuscated name math.j: fields a/b/c are x/y/z.
package com.badlogic.gdx.math;

public class j {
    public float a, b, c;

    public j() {
    }

    public j(float x, float y, float z) {
        a(x, y, z);
    }

    public j(j v) {
        a(v.a, v.b, v.c);
    }

    /** set */
    public j a(float x, float y, float z) {
        a = x;
        b = y;
        c = z;
        return this;
    }

    /** add */
    public j a(j v) {
        return a(a + v.a, b + v.b, c + v.c);
    }

    /** cpy */
    public j a() {
        return new j(this);
    }

    /** len */
    public float b() {
        return (float) Math.sqrt(a * a + b * b + c * c);
    }

    /** dst */
    public float d(j v) {
        return new j(v.a - a, v.b - b, v.c - c).b();
    }

    /** scl */
    public j d(float x, float y, float z) {
        return a(a * x, b * y, c * z);
    }

    /** mul by a 4x4 matrix as a point */
    public j mul(Matrix4 matrix) {
        float[] m = matrix.a;
        return a(a * m[0] + b * m[4] + c * m[8] + m[12], a * m[1] + b * m[5] + c * m[9] + m[13],
                a * m[2] + b * m[6] + c * m[10] + m[14]);
    }

    public float dot(j v) {
        return a * v.a + b * v.b + c * v.c;
    }

    public j sub(j v) {
        return a(a - v.a, b - v.b, c - v.c);
    }

    public j nor() {
        float l = b();
        return l == 0 ? this : a(a / l, b / l, c / l);
    }

    public j crs(j v) {
        return a(b * v.c - c * v.b, c * v.a - a * v.c, a * v.b - b * v.a);
    }

    @Override
    public String toString() {
        return "(" + a + "," + b + "," + c + ")";
    }
}
