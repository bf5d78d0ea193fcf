// Stand-in for libGDX's math.Vector3: fields a/b/c are x/y/z.
package com.badlogic.gdx.math;

public class Vector3 {
    public float a, b, c;

    public Vector3() {
    }

    public Vector3(float x, float y, float z) {
        a(x, y, z);
    }

    public Vector3(Vector3 v) {
        a(v.a, v.b, v.c);
    }

    /** set */
    public Vector3 a(float x, float y, float z) {
        a = x;
        b = y;
        c = z;
        return this;
    }

    /** add */
    public Vector3 a(Vector3 v) {
        return a(a + v.a, b + v.b, c + v.c);
    }

    /** cpy */
    public Vector3 a() {
        return new Vector3(this);
    }

    /** len */
    public float b() {
        return (float) Math.sqrt(a * a + b * b + c * c);
    }

    /** dst */
    public float d(Vector3 v) {
        return new Vector3(v.a - a, v.b - b, v.c - c).b();
    }

    /** scl */
    public Vector3 d(float x, float y, float z) {
        return a(a * x, b * y, c * z);
    }

    /** mul by a 4x4 matrix as a point */
    public Vector3 mul(Matrix4 matrix) {
        float[] m = matrix.a;
        return a(a * m[0] + b * m[4] + c * m[8] + m[12], a * m[1] + b * m[5] + c * m[9] + m[13],
                a * m[2] + b * m[6] + c * m[10] + m[14]);
    }

    public float dot(Vector3 v) {
        return a * v.a + b * v.b + c * v.c;
    }

    public Vector3 sub(Vector3 v) {
        return a(a - v.a, b - v.b, c - v.c);
    }

    public Vector3 nor() {
        float l = b();
        return l == 0 ? this : a(a / l, b / l, c / l);
    }

    public Vector3 crs(Vector3 v) {
        return a(b * v.c - c * v.b, c * v.a - a * v.c, a * v.b - b * v.a);
    }

    @Override
    public String toString() {
        return "(" + a + "," + b + "," + c + ")";
    }
}
