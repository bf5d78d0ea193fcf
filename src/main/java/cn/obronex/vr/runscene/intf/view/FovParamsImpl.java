/*
 * Stores four FOV half-angles in degrees and turns them into an OpenGL frustum projection.
 * EyeViewImpl fills them from Google VR FieldOfView through updateFromFov and calls
 * writeProjection when its cached matrix is stale.
 */
package cn.obronex.vr.runscene.intf.view;

import android.opengl.Matrix;

import com.google.vr.sdk.base.FieldOfView;

public class FovParamsImpl implements FovParams {

    private float left;
    private float right;
    private float bottom;
    private float top;

    public FovParamsImpl() {
        // Each half-angle defaults to 60 degrees until set or updated.
        this.left = 60;
        this.right = 60;
        this.bottom = 60;
        this.top = 60;
    }

    public float getLeft() {
        return left;
    }

    public void setLeft(float left) {
        this.left = left;
    }

    @Override
    public void setAll(float left, float right, float bottom, float top) {
        this.left = left;
        this.right = right;
        this.bottom = bottom;
        this.top = top;
    }

    public void writeProjection(float zNear, float zFar, float[] result,
                                int resultOffset) {
        // Rejects arrays too short to hold 16 floats starting at resultOffset.
        if (resultOffset + 16 > result.length) {
            throw new IllegalArgumentException("Not enough space to write the result");
        }

        // Each edge is zNear times the tangent of its angle, negated for left and bottom. With 45
        // degrees everywhere and zNear 0.1, the edges are -0.1, 0.1, -0.1 and 0.1.
        float left = zNear * (float) -Math.tan(Math.toRadians(this.left));
        float right = zNear * (float) Math.tan(Math.toRadians(this.right));
        float bottom = zNear * (float) -Math.tan(Math.toRadians(this.bottom));
        float top = zNear * (float) Math.tan(Math.toRadians(this.top));
        Matrix.frustumM(result, resultOffset, left, right, bottom, top, zNear, zFar);
    }

    @Override
    public void updateFromFov(Object object) {
        // Throws ClassCastException unless given a Google VR FieldOfView.
        FieldOfView fov = (FieldOfView) object;
        this.left = fov.getLeft();
        this.right = fov.getRight();
        this.bottom = fov.getBottom();
        this.top = fov.getTop();
    }

    public float getRight() {
        return right;
    }

    public void setRight(float right) {
        this.right = right;
    }

    public float getBottom() {
        return bottom;
    }

    public void setBottom(float bottom) {
        this.bottom = bottom;
    }

    public float getTop() {
        return top;
    }

    public void setTop(float top) {
        this.top = top;
    }

    @Override
    public String toString() {
        // Prints each angle as "name: value," on its own line inside braces.
        StringBuilder result = new StringBuilder();
        result.append("{\n");
        result.append(new StringBuilder(25).append("  left: ").append(left).append(",\n").toString());
        result.append(new StringBuilder(26).append("  right: ").append(right).append(",\n").toString());
        result.append(new StringBuilder(27).append("  bottom: ").append(bottom).append(",\n").toString());
        result.append(new StringBuilder(24).append("  top: ").append(top).append(",\n").toString());
        result.append("}");
        return result.toString();
    }

}
