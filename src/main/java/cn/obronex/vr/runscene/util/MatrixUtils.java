/*
 * Helpers on column-major float[16] arrays, each of which must hold at least 16 entries.
 * referenceMatrix is one shared array whose entries can change in place;
 * SensorUtils.getLastRotation hands out this same array.
 */
package cn.obronex.vr.runscene.util;

import android.opengl.Matrix;

/**
 * 4x4 矩阵工具 (列主序 float[16])
 */
public class MatrixUtils {

    /**
     * The identity, built once; final fixes only the reference, not the entries.
     */
    public static final float[] BASE_MATRIX = newMatrix();

    /** 朝向参考姿态, 用来计算头部转过的角度 */
    public static final float[] referenceMatrix = newMatrix();

    public static float[] newMatrix() {
        float[] m = new float[16];
        Matrix.setIdentityM(m, 0);
        return m;
    }

    /**
     * 取出矩阵的旋转部分 (去掉平移); out 为 null 时新建
     */
    public static float[] toMatrix(float[] out, float[] matrix) {
        if (out == null) out = new float[16];
        System.arraycopy(matrix, 0, out, 0, 16);
        // Only the translation slots are cleared, so any scale in the upper 3×3 and val[15] are
        // kept.
        out[12] = out[13] = out[14] = 0;
        return out;
    }

    public static void copyMatrix(float[] dst, float[] src) {
        System.arraycopy(src, 0, dst, 0, 16);
    }
}
