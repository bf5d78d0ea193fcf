/*
 * Computes projection times view times model from MatrixStack's current arrays. Each call writes
 * into two new arrays, so the result is a fresh snapshot.
 */
package vr.obronex.runscene.gl;

import android.opengl.Matrix;

/**
 * 由矩阵栈算出的总变换矩阵
 */
public class MatrixState {

    /**
     * 投影 * 视图 * 模型
     */
    public static float[] getMvpMatrix() {
        float[] viewModel = new float[16], mvp = new float[16];
        Matrix.multiplyMM(viewModel, 0, MatrixStack.view, 0, MatrixStack.model, 0);
        Matrix.multiplyMM(mvp, 0, MatrixStack.projection, 0, viewModel, 0);
        return mvp;
    }
}
