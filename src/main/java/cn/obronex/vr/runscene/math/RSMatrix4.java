/*
 * Extends libGDX Matrix4 so chained calls keep returning RSMatrix4. It adds helpers that write
 * straight into val with Android's Matrix routines: projection, look-at, composition from
 * translation, rotation and scale, and extraction of translation and rotation. Each mutator
 * changes this matrix in place and returns it; only cpy returns a new matrix. The Quaternion and
 * Vector3 here are this package's own types.
 */
package cn.obronex.vr.runscene.math;

import android.opengl.Matrix;

import com.badlogic.gdx.math.Matrix4;

/**
 * 4x4 矩阵 (列主序, val 即 libGDX 矩阵的数组)
 */
public class RSMatrix4 extends Matrix4 {

    public RSMatrix4() {
    }

    public RSMatrix4(float[] values) {
        super(values);
    }

    public RSMatrix4(Matrix4 matrix) {
        super(matrix);
    }

    /**
     * Returns a separate matrix holding the same values, so later in-place calls on either one
     * leave the other alone.
     */
    public RSMatrix4 cpy() {
        return new RSMatrix4(this);
    }

    public RSMatrix4 inv() {
        super.inv();
        return this;
    }

    /** this = m * this */
    public RSMatrix4 mulLeft(Matrix4 m) {
        super.mulLeft(m);
        return this;
    }

    public RSMatrix4 translate(float x, float y, float z) {
        super.translate(x, y, z);
        return this;
    }

    public RSMatrix4 scale(float x, float y, float z) {
        super.scale(x, y, z);
        return this;
    }

    public RSMatrix4 setToTranslation(float x, float y, float z) {
        // Resets to identity first, so any earlier rotation or scale is dropped; e.g. (1, 2, 3)
        // leaves val[12..14] = 1, 2, 3 under an identity 3×3.
        idt();
        return translate(x, y, z);
    }

    /** 透视投影, fovy 以度为单位 */
    public RSMatrix4 setToProjection(float near, float far, float fovy, float aspect) {
        // The arguments are reordered into Matrix.perspectiveM's order (fovy, aspect, near, far),
        // and val is overwritten whole.
        Matrix.perspectiveM(val, 0, fovy, aspect, near, far);
        return this;
    }

    /** 朝向 direction 的视图旋转 */
    public RSMatrix4 setToLookAt(Vector3 direction, Vector3 up) {
        // The eye sits at the origin and the target point equals direction, so only the direction
        // matters.
        return setToLookAt(new Vector3(), direction, up);
    }

    public RSMatrix4 setToLookAt(Vector3 position, Vector3 target, Vector3 up) {
        Matrix.setLookAtM(val, 0, position.x, position.y, position.z, target.x, target.y, target.z, up.x, up.y, up.z);
        return this;
    }

    /** 由平移, 旋转, 缩放组成 (T * R * S) */
    public RSMatrix4 set(Vector3 position, Quaternion q, Vector3 scale) {
        // The rotation comes from the quaternion's pair products, and columns 0, 1 and 2 are
        // multiplied by scale.x, y and z. q is used as given, without normalising. E.g. identity
        // q, scale (2, 3, 4) and position (5, 6, 7) give diagonal 2, 3, 4 and val[12..14] = 5, 6,
        // 7.
        float xx = q.x * q.x, yy = q.y * q.y, zz = q.z * q.z, xy = q.x * q.y, xz = q.x * q.z, yz = q.y * q.z;
        float wx = q.w * q.x, wy = q.w * q.y, wz = q.w * q.z;
        set(new float[]{
                (1 - 2 * (yy + zz)) * scale.x, 2 * (xy + wz) * scale.x, 2 * (xz - wy) * scale.x, 0,
                2 * (xy - wz) * scale.y, (1 - 2 * (xx + zz)) * scale.y, 2 * (yz + wx) * scale.y, 0,
                2 * (xz + wy) * scale.z, 2 * (yz - wx) * scale.z, (1 - 2 * (xx + yy)) * scale.z, 0,
                position.x, position.y, position.z, 1});
        return this;
    }

    public Vector3 getTranslation(Vector3 out) {
        return out.set(val[12], val[13], val[14]);
    }

    public Quaternion getRotation(Quaternion q) {
        return getRotation(q, false);
    }

    /**
     * 取出旋转部分; normalizeAxes 为 true 时先去掉各轴的缩放
     */
    public Quaternion getRotation(Quaternion q, boolean normalizeAxes) {
        // Copies the upper 3×3 into m in row-major order, taking m[row*3+col] from the
        // column-major val[col*4+row]. With normalizeAxes, each column is first divided by its
        // length; a zero-length column then yields non-finite values.
        float[] m = new float[9];
        for (int col = 0; col < 3; col++) {
            float len = normalizeAxes ? Matrix.length(val[col * 4], val[col * 4 + 1], val[col * 4 + 2]) : 1;
            for (int row = 0; row < 3; row++) m[row * 3 + col] = val[col * 4 + row] / len;
        }
        // The branch is chosen by whichever of the trace and the diagonal entries is largest,
        // which keeps the square root's argument away from zero; e.g. for the identity the trace
        // is 3, s = 4, w = 1 and x = y = z = 0.
        float trace = m[0] + m[4] + m[8];
        if (trace > 0) {
            float s = (float) Math.sqrt(trace + 1) * 2;
            q.w = s / 4;
            q.x = (m[7] - m[5]) / s;
            q.y = (m[2] - m[6]) / s;
            q.z = (m[3] - m[1]) / s;
        } else if (m[0] > m[4] && m[0] > m[8]) {
            float s = (float) Math.sqrt(1 + m[0] - m[4] - m[8]) * 2;
            q.w = (m[7] - m[5]) / s;
            q.x = s / 4;
            q.y = (m[1] + m[3]) / s;
            q.z = (m[2] + m[6]) / s;
        } else if (m[4] > m[8]) {
            float s = (float) Math.sqrt(1 + m[4] - m[0] - m[8]) * 2;
            q.w = (m[2] - m[6]) / s;
            q.x = (m[1] + m[3]) / s;
            q.y = s / 4;
            q.z = (m[5] + m[7]) / s;
        } else {
            float s = (float) Math.sqrt(1 + m[8] - m[0] - m[4]) * 2;
            q.w = (m[3] - m[1]) / s;
            q.x = (m[2] + m[6]) / s;
            q.y = (m[5] + m[7]) / s;
            q.z = s / 4;
        }
        return q;
    }
}
