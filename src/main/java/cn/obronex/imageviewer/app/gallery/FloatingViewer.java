/*
 * Draws a preview bubble above an anchor view while the anchor is touched: a shadowed white
 * rounded frame holding a bitmap, with an arrow pointing down at the touch's x. setupWith installs
 * a touch listener on the anchor and, after layout, records its bounds; each down or move stores
 * the touch point and redraws, and up or cancel hides the view. Until setCurrentBitmap supplies an
 * image a scaled placeholder is shown, and each draw re-lays out the bubble for the bitmap's
 * aspect ratio.
 */
package cn.obronex.imageviewer.app.gallery;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import cn.obronex.imageviewer.R;

public class FloatingViewer extends View {
    /**
     * Design-to-pixel factors from AutoUtils, so the sizes below are in design units.
     */
    private static final float widthScale;
    private static final float heightScale;
    /**
     * A 256 by 360 design-unit placeholder box, set in the static block; the height also caps the
     * longer side of a shown bitmap.
     */
    public static float placeholderHeight;
    public static float placeholderWidth;
    private PointF touchPoint;
    private RectF shadowRect;
    private View anchorView;
    private int viewHeight;
    private RectF frameRect;
    private RectF contentRect;
    private Rect dstRect;
    private Rect srcRect;
    private int viewLeft;
    private int viewRight;
    private Path arrowPath;
    private Bitmap defaultBitmap;
    private Bitmap currentBitmap;
    private Paint paint;
    private View.OnTouchListener anchorTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            int action = event.getAction();
            // Returning false leaves the event unconsumed, so the anchor still handles its own
            // touches; raw screen coordinates are stored.
            if (action == MotionEvent.ACTION_MOVE || action == MotionEvent.ACTION_DOWN) {
                setVisibility(View.VISIBLE);
                touchPoint.set(event.getRawX(), event.getRawY());
                invalidate();
            } else {
                if (action == MotionEvent.ACTION_CANCEL || action == MotionEvent.ACTION_UP) {
                    setVisibility(View.GONE);
                }
            }
            return false;
        }
    };

    static {
        widthScale = com.zhy.autolayout.utils.AutoUtils.getPercentWidth1px();
        heightScale = com.zhy.autolayout.utils.AutoUtils.getPercentHeight1px();
        placeholderHeight = 360 * heightScale;
        placeholderWidth = 256 * widthScale;
    }

    public FloatingViewer(Context context) {
        this(context, null);
    }

    public FloatingViewer(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint = new Paint();
        initViews();
    }

    private void initViews() {
        arrowPath = new Path();
        contentRect = new RectF();
        frameRect = new RectF();
        shadowRect = new RectF();
        touchPoint = new PointF();
        srcRect = new Rect();
        dstRect = new Rect();
        setVisibility(View.INVISIBLE);
    }

    /**
     * Centres the bubble on the touch x clamped to the anchor's recorded edges, then keeps it 10
     * px inside this view: width 200, centre 1000 and getRight() 1080 pull the right edge from
     * 1100 to 1070 and the left to 870; centre 50 with getLeft() 0 pushes the left edge to 10 and
     * the right to 210.
     */
    private void layoutBubble(float width, float height) {
        float xCenter = touchPoint.x;
        if (touchPoint.x < viewLeft) {
            xCenter = viewLeft;
        } else if (touchPoint.x > viewRight) {
            xCenter = viewRight;
        }

        int padding = 10;
        int minLeft = getLeft() + padding;
        int maxRight = getRight() - padding;
        float x = xCenter - width / 2;
        if (x < minLeft) {
            x = minLeft;
        }

        float toBottom;
        float bottom;
        // The right edge is only recomputed when the bubble is not pinned to the left edge
        float right = x + width;
        if (x != minLeft) {
            right = xCenter + width / 2;
            if (right > maxRight) {
                right = maxRight;
                x = right - width;
            }
        }
        // The bottom leaves room for the arrow: the frame bottom is bottom plus padding, and the
        // tip 18 design units below it lands exactly on toBottom. viewHeight is 0 until
        // setupWith's posted runnable sets it.
        toBottom = viewHeight < getHeight() ? viewHeight : getHeight();
        bottom = toBottom - padding - 18 * heightScale;

        float top = bottom - height;

        frameRect.set(x - padding, top - padding, right + padding, bottom + padding);
        contentRect.set(x, top, right, bottom);
        shadowRect.set(x - padding - 5, top - padding - 5, right + padding + 5, bottom + padding + 5);
        arrowPath.reset();
        arrowPath.moveTo(xCenter - 13 * widthScale, frameRect.bottom);
        arrowPath.lineTo(xCenter + 13 * widthScale, frameRect.bottom);
        arrowPath.lineTo(xCenter, frameRect.bottom + 18 * heightScale);
        arrowPath.close();
    }

    /**
     * A real bitmap is fitted so its longer side is placeholderHeight: 400x200 (ratio 2) gives
     * placeholderHeight by half of it, 200x400 (ratio 0.5) gives half by full. A null bitmap keeps
     * the last layout.
     */
    private void updateBubbleSize() {
        if (currentBitmap != null) {
            if (currentBitmap.equals(defaultBitmap)) {
                layoutBubble(placeholderWidth, placeholderHeight);
            } else {
                int with = currentBitmap.getWidth();
                int height = currentBitmap.getHeight();
                float ratio = (float) with / height;
                if (with >= height) {
                    layoutBubble(placeholderHeight, placeholderHeight / ratio);
                } else {
                    layoutBubble(placeholderHeight * ratio, placeholderHeight);
                }
            }
        }
    }

    /**
     * Scales the placeholder so its longer side equals placeholderHeight. createBitmap can return
     * the source itself when nothing changes, so the source is recycled only when another bitmap
     * came back.
     */
    private Bitmap getDefaultWaitingBitmap() {
        Bitmap bitmap = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.placeholder_seek);
        int with = bitmap.getWidth();
        int height = bitmap.getHeight();
        float scale;
        Matrix matrix = new Matrix();
        if (with >= height) {
            scale = placeholderHeight * 1.0f / with;
        } else {
            scale = placeholderHeight * 1.0f / height;
        }
        matrix.postScale(scale, scale);
        Bitmap result = Bitmap.createBitmap(bitmap, 0, 0, with, height, matrix, false);
        if (result != bitmap && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
        return result;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawColor(Color.parseColor("#33000000"));
        if (currentBitmap == null) {
            if (defaultBitmap == null) {
                defaultBitmap = getDefaultWaitingBitmap();
            }
            currentBitmap = defaultBitmap;
        }
        updateBubbleSize();
        paint.setColor(Color.parseColor("#11000000"));
        canvas.drawRoundRect(shadowRect, 10, 10, paint);
        paint.setColor(Color.WHITE);
        canvas.drawRoundRect(frameRect, 10, 10, paint);
        srcRect.set(0, 0, currentBitmap.getWidth(), currentBitmap.getHeight());
        dstRect.set((int) contentRect.left, (int) contentRect.top, (int) contentRect.right, (int) contentRect.bottom);
        // The whole bitmap is stretched into the content rectangle, so the placeholder is drawn in
        // the 256x360 box whatever its own proportions.
        canvas.drawBitmap(currentBitmap, srcRect, dstRect, null);
        paint.setColor(Color.WHITE);
        canvas.drawPath(arrowPath, paint);
    }

    /**
     * Passing null falls back to the placeholder on the next draw.
     */
    public void setCurrentBitmap(Bitmap currentBitmap) {
        this.currentBitmap = currentBitmap;
        invalidate();
    }

    public void setupWith(View anchor) {
        this.anchorView = anchor;
        if (anchorView != null) {
            this.anchorView.setOnTouchListener(anchorTouchListener);
            // Posted so the bounds are read after layout; getHeight() here is this view's own
            // height, as Runnable has no such method.
            anchorView.post(new Runnable() {
                @Override
                public void run() {
                    viewHeight = getHeight();
                    viewLeft = anchorView.getLeft();
                    viewRight = anchorView.getRight();
                }
            });
        }
    }
}
