/*
 * Fresco scale type, used as a single instance, that fills the view height and at least twice its
 * width, pins the image's left edge to the view's left, and places it vertically around the focus
 * point without leaving gaps above or below.
 */
package cn.obronex.imageviewer.app.view;

import android.graphics.Matrix;
import android.graphics.Rect;

import com.facebook.drawee.drawable.ScalingUtils;

public class ViewportScaleType implements  ScalingUtils.ScaleType {

    private static final ViewportScaleType INSTANCE = new ViewportScaleType();

    private ViewportScaleType() {
    }

    public static ViewportScaleType getInstance() {
        return INSTANCE;
    }

    @Override
    public Matrix getTransform(Matrix outTransform, Rect parentBounds, int
            childWidth, int childHeight, float focusX, float
            focusY) {
        // Example: view 1080x1920, image 1000x2000 gives scaleW 2.16, scaleH 0.96, scale 2.16;
        // focusY 0.5 gives dy -1200, inside the allowed range from 0 to -2400.
        float scaleW = 2 * parentBounds.width() / (float)childWidth;
        float scaleH = parentBounds.height() / (float)childHeight;
        float scale = Math.max(scaleW, scaleH);
        float dx = parentBounds.left;
        float dy = (parentBounds.height() * 0.5f - childHeight * scale * focusY);
        dy = Math.min(dy, 0);
        dy = Math.max(dy, parentBounds.height() - childHeight * scale) + parentBounds.top;
        outTransform.setScale(scale, scale);
        outTransform.postTranslate((int)(dx + 0.5f), (int)(dy + 0.5f));
        return outTransform;
    }

}
