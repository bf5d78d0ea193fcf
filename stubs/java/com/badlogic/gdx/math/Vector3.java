// Stand-in for libGDX's math.Vector3: x, y, z and the vector operations the project uses.
package com.badlogic.gdx.math;

public class Vector3 {
    public float x, y, z;

    public Vector3() {
    }

    public Vector3(float x, float y, float z) {
        set(x, y, z);
    }

    public Vector3(Vector3 v) {
        set(v.x, v.y, v.z);
    }

    public Vector3 set(float x, float y, float z) {
        this.x = x;
        this.y = y;
        this.z = z;
        return this;
    }

    public Vector3 add(Vector3 v) {
        return set(x + v.x, y + v.y, z + v.z);
    }

    public Vector3 cpy() {
        return new Vector3(this);
    }

    public float len() {
        return (float) Math.sqrt(x * x + y * y + z * z);
    }

    public float dst(Vector3 v) {
        return new Vector3(v.x - x, v.y - y, v.z - z).len();
    }

    public Vector3 scl(float x, float y, float z) {
        return set(this.x * x, this.y * y, this.z * z);
    }

    /** mul by a 4x4 matrix as a point */
    public Vector3 mul(Matrix4 matrix) {
        float[] m = matrix.val;
        return set(x * m[0] + y * m[4] + z * m[8] + m[12], x * m[1] + y * m[5] + z * m[9] + m[13],
                x * m[2] + y * m[6] + z * m[10] + m[14]);
    }

    public float dot(Vector3 v) {
        return x * v.x + y * v.y + z * v.z;
    }

    public Vector3 sub(Vector3 v) {
        return set(x - v.x, y - v.y, z - v.z);
    }

    public Vector3 nor() {
        float l = len();
        return l == 0 ? this : set(x / l, y / l, z / l);
    }

    public Vector3 crs(Vector3 v) {
        return set(y * v.z - z * v.y, z * v.x - x * v.z, x * v.y - y * v.x);
    }

    @Override
    public String toString() {
        return "(" + x + "," + y + "," + z + ")";
    }
}
