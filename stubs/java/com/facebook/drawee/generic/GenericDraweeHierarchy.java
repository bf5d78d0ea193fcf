// Stand-in for Fresco's GenericDraweeHierarchy. The top-level drawable shows the progress bar image until the controller sets the image, then the image as
// the scale type places it in the drawable's bounds.
package com.facebook.drawee.generic;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import com.facebook.drawee.drawable.ScalingUtils;

public class GenericDraweeHierarchy {
    /**
     * Only this progress bar layer exists; Fresco's hierarchy also has placeholder, failure,
     * retry, background and overlay layers.
     */
    private final Drawable progressBar;
    private final PointF focusPoint = new PointF(0.5f, 0.5f);
    private ScalingUtils.ScaleType scaleType = ScalingUtils.ScaleType.CENTER_CROP;
    private Bitmap image;

    private final Drawable topLevel = new Drawable() {
        private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
        private final Matrix matrix = new Matrix();

        @Override
        public void draw(Canvas canvas) {
            Rect bounds = getBounds();
            if (image == null || image.isRecycled()) {
                if (progressBar != null) {
                    progressBar.setBounds(bounds);
                    progressBar.draw(canvas);
                }
                return;
            }
            int saved = canvas.save();
            canvas.clipRect(bounds);
            canvas.concat(scaleType.getTransform(matrix, bounds, image.getWidth(), image.getHeight(), focusPoint.x, focusPoint.y));
            canvas.drawBitmap(image, 0, 0, paint);
            canvas.restoreToCount(saved);
        }

        @Override
        public void setAlpha(int alpha) {
            paint.setAlpha(alpha);
        }

        @Override
        public void setColorFilter(ColorFilter colorFilter) {
            paint.setColorFilter(colorFilter);
        }

        @Override
        public int getOpacity() {
            return PixelFormat.TRANSLUCENT;
        }
    };

    GenericDraweeHierarchy(Drawable progressBar) {
        this.progressBar = progressBar;
    }

    public void setActualImageScaleType(ScalingUtils.ScaleType type) {
        scaleType = type;
        topLevel.invalidateSelf();
    }

    public void setActualImageFocusPoint(PointF focus) {
        focusPoint.set(focus);
        topLevel.invalidateSelf();
    }

    public Drawable getTopLevelDrawable() {
        return topLevel;
    }

    public void setImage(Bitmap bitmap) {
        // Shown at once; Fresco fades the image in, over 300 ms by default.
        image = bitmap;
        setProgress(1f);
        topLevel.invalidateSelf();
    }

    public void setProgress(float progress) {
        if (progressBar != null) {
            progressBar.setLevel(Math.round(progress * 10000));
        }
    }

    public void reset() {
        image = null;
        setProgress(0f);
        topLevel.invalidateSelf();
    }
}
