/*
 * Keeps the shared projection, view and model matrices as static column-major arrays that
 * MatrixState reads. pushMatrix saves a copy of the model matrix and popMatrix copies the last one
 * back, so pushes and pops must pair; popping an empty stack throws NoSuchElementException.
 * translate and scale multiply into the model matrix in place.
 */
package vr.obronex.runscene.gl;

import android.opengl.Matrix;

import java.util.ArrayDeque;
import java.util.Deque;

/**
 * 全局的 GL 矩阵栈: 当前模型矩阵, 视图矩阵和投影矩阵 (列主序 float[16])
 */
public class MatrixStack {

    static final float[] projection = identity(new float[16]);
    static final float[] view = identity(new float[16]);
    static final float[] model = identity(new float[16]);
    private static final Deque<float[]> saved = new ArrayDeque<>();

    private static float[] identity(float[] m) {
        Matrix.setIdentityM(m, 0);
        return m;
    }

    public static void pushMatrix() {
        // The clone keeps later translate or scale calls from changing the saved copy.
        saved.push(model.clone());
    }

    public static void popMatrix() {
        loadMatrix(saved.pop());
    }

    public static void loadMatrix(float[] matrix) {
        // Copies into the existing array instead of replacing it, so arrays returned by
        // currentMatrix stay current. The input needs at least 16 floats.
        System.arraycopy(matrix, 0, model, 0, 16);
    }

    public static void setModelMatrix(float[] matrix) {
        loadMatrix(matrix);
    }

    public static float[] currentMatrix() {
        return model;
    }

    public static void resetMatrix() {
        identity(model);
    }

    public static void reset() {
        saved.clear();
        resetMatrix();
    }

    public static void translate(float x, float y, float z) {
        Matrix.translateM(model, 0, x, y, z);
    }

    public static void scale(float x, float y, float z) {
        Matrix.scaleM(model, 0, x, y, z);
    }

    /**
     * 视图矩阵 = 眼睛偏移 * 头部视图
     */
    public static void setEyeMatrix(float[] eyeOffset, float[] viewMatrix) {
        Matrix.multiplyMM(view, 0, eyeOffset, 0, viewMatrix, 0);
    }

    public static void applyMatrix(float[] projectionMatrix, float[] viewMatrix) {
        System.arraycopy(projectionMatrix, 0, projection, 0, 16);
        System.arraycopy(viewMatrix, 0, view, 0, 16);
    }
}
