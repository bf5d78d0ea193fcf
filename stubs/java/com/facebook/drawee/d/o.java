// Stand-in for Fresco's ScalingUtils under its obfuscated name com.facebook.drawee.d.o; nested b_2 = ScaleType
// (a(...)=getTransform), with its constants g_3 = CENTER_CROP and h_3 = FOCUS_CROP.
package com.facebook.drawee.d;

import android.graphics.Matrix;
import android.graphics.Rect;

public class o {
    public interface b_2 {
        b_2 g_3 = (matrix, parent, width, height, focusX, focusY) -> crop(matrix, parent, width, height, 0.5f, 0.5f);
        b_2 h_3 = o::crop;

        Matrix a(Matrix outTransform, Rect parentBounds, int childWidth, int childHeight, float focusX, float focusY);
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
