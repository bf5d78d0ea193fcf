// Stand-in for Fresco's ScalingUtils: its ScaleType with the constants CENTER_CROP and FOCUS_CROP.
package com.facebook.drawee.drawable;

import android.graphics.Matrix;
import android.graphics.Rect;

public class ScalingUtils {
    public interface ScaleType {
        ScaleType CENTER_CROP = (matrix, parent, width, height, focusX, focusY) -> crop(matrix, parent, width, height, 0.5f, 0.5f);
        ScaleType FOCUS_CROP = ScalingUtils::crop;

        Matrix getTransform(Matrix outTransform, Rect parentBounds, int childWidth, int childHeight, float focusX, float focusY);
    }

    /** Scales the child to cover the parent and shifts it to put the focus point at the centre, without leaving a gap. */
    static Matrix crop(Matrix matrix, Rect parent, int width, int height, float focusX, float focusY) {
        float scale = Math.max(parent.width() / (float) width, parent.height() / (float) height);
        float dx = parent.width() * 0.5f - width * scale * focusX;
        float dy = parent.height() * 0.5f - height * scale * focusY;
        dx = Math.max(parent.width() - width * scale, Math.min(0, dx)) + parent.left;
        dy = Math.max(parent.height() - height * scale, Math.min(0, dy)) + parent.top;
        matrix.setScale(scale, scale);
        matrix.postTranslate((int) (dx + 0.5f), (int) (dy + 0.5f));
        return matrix;
    }
}
