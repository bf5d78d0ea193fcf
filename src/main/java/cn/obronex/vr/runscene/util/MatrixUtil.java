package cn.obronex.vr.runscene.util;

/**
 * 视图矩阵工具
 */
public class MatrixUtil {

    /**
     * 视图矩阵的旋转部分; out 为 null 时新建
     */
    public static float[] toRotationMatrix(float[] out, float[] viewMatrix) {
        return MatrixUtils.toMatrix(out, viewMatrix);
    }
}
