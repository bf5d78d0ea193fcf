// Stand-in for Fresco's GenericDraweeHierarchy under its obfuscated name com.facebook.drawee.e.a_2:
// a(ScaleType)=setActualImageScaleType, a(PointF)=setActualImageFocusPoint, a()=getTopLevelDrawable.
// The top-level drawable shows the progress bar image until the controller sets the image, then the image as
// the scale type places it in the drawable's bounds.
package com.facebook.drawee.e;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import com.facebook.drawee.d.o;

public class a_2 {
    private final Drawable progressBar;
    private final PointF focusPoint = new PointF(0.5f, 0.5f);
    private o.b_2 scaleType = o.b_2.g_3;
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
            canvas.concat(scaleType.a(matrix, bounds, image.getWidth(), image.getHeight(), focusPoint.x, focusPoint.y));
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

    a_2(Drawable progressBar) {
        this.progressBar = progressBar;
    }

    public void a(o.b_2 type) {
        scaleType = type;
        topLevel.invalidateSelf();
    }

    public void a(PointF focus) {
        focusPoint.set(focus);
        topLevel.invalidateSelf();
    }

    public Drawable a() {
        return topLevel;
    }

    public void setImage(Bitmap bitmap) {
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
