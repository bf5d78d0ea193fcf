/*
 * Wraps a 16-float matrix that is filled by copying from a caller array.
 */
package cn.obronex.vr.runscene.intf.view;

public class ViewMatrix {

    float[] matrix;

    public ViewMatrix() {
        matrix = new float[16];
    }

    /**
     * Copies exactly 16 floats, so a shorter source throws IndexOutOfBoundsException.
     */
    public void setMatrix(float[] matrix) {
        System.arraycopy(matrix, 0, this.matrix, 0, 16);
    }

    public float[] getMatrix() {
        return matrix;
    }
}
