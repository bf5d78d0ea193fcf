/*
 * Mutable three-float vector. Every operation except dst overwrites this vector through set and
 * returns it for chaining, so a caller that needs the old value must copy it first.
 */
package cn.obronex.vr.runscene.math;

/**
 * 三维向量
 */
public class Vector3 {

    public float x, y, z;

    public Vector3() {
    }

    public Vector3(float x, float y, float z) {
        set(x, y, z);
    }

    public Vector3 set(float x, float y, float z) {
        this.x = x;
        this.y = y;
        this.z = z;
        return this;
    }

    public Vector3 set(Vector3 v) {
        return set(v.x, v.y, v.z);
    }

    public Vector3 add(float x, float y, float z) {
        return set(this.x + x, this.y + y, this.z + z);
    }

    public Vector3 scale(float s) {
        return set(x * s, y * s, z * s);
    }

    public Vector3 multiply(float sx, float sy, float sz) {
        return set(x * sx, y * sy, z * sz);
    }

    /**
     * 作为点乘以矩阵
     */
    public Vector3 mul(RSMatrix4 matrix) {
        float[] m = matrix.val;
        // Treats the vector as a point with w = 1 and reads val column-major, so val[12..14] adds
        // the translation; e.g. after setToTranslation(1, 2, 3) the origin maps to (1, 2, 3).
        return set(x * m[0] + y * m[4] + z * m[8] + m[12], x * m[1] + y * m[5] + z * m[9] + m[13],
                x * m[2] + y * m[6] + z * m[10] + m[14]);
    }

    public float dst(Vector3 v) {
        // Euclidean distance; e.g. (0, 0, 0) to (3, 4, 0) gives 5.
        float dx = v.x - x, dy = v.y - y, dz = v.z - z;
        return (float) Math.sqrt(dx * dx + dy * dy + dz * dz);
    }
}
