/*
 * Draws a horizontal brightness slider with an icon at each end, and lets the user change a value
 * from 0 to maxProgress by dragging the thumb or tapping the track. onSizeChanged fixes the track
 * ends and icon boxes from the view size. onTouchEvent moves thumbPoint and turns its x back into
 * progress through progressAt, and onDraw paints from those points. The listener hears of touch
 * start, each changed value during a drag, and the final value on release.
 */
package cn.obronex.imageviewer.app.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import cn.obronex.imageviewer.R;
import com.zhy.autolayout.utils.AutoUtils;

public class BrightnessController extends View {

    private int maxProgress = 100;
    private int progress = 0;

    private Paint paint;

    private PointF startPoint;
    private PointF endPoint;
    private PointF thumbPoint;

    private Bitmap lowIcon;
    private Bitmap highIcon;

    private Rect lowIconRect;
    private Rect highIconRect;

    private int lineWidth;
    private int inactiveColor;
    private int activeColor;

    private int thumbRadius;
    private int thumbColor;

    private int pressedRadius;
    private int pressedColor;

    /**
     * These multipliers widen or narrow the 2 * thumbRadius hit box used in onTouchEvent. They are
     * read once from AutoUtils when the view is created.
     */
    private float scaleX = AutoUtils.getPercentWidth1px();
    private float scaleY = AutoUtils.getPercentHeight1px();

    /**
     * Linear interpolation, truncated toward zero: with start 100, end 565 and max 100, x = 332.5
     * gives 232.5 * 100 / 465 = 50. Callers clamp x to the track first, so the result stays within
     * 0..maxProgress.
     */
    private int progressAt(float x) {
        int result = (int) ((x - startPoint.x) * maxProgress / (endPoint.x - startPoint.x));
        return result;
    }

    /**
     * dragging is set only by a press on the thumb. moved records whether the release landed
     * outside the hit box around downX/downY.
     */
    private boolean dragging;
    private boolean moved;

    private float downX;
    private float downY;

    /**
     * onTouchStart fires on a thumb press and onProgressChanged while dragging or after a track
     * tap. onTouchEnd fires on every release, even one that never started with onTouchStart, and
     * onProgressReleased fires only when a drag ends.
     */
    public interface OnProgressChangeListener {

        void onTouchStart();

        void onTouchEnd();

        void onProgressChanged(int progress);

        void onProgressReleased(int progress);
    }

    private OnProgressChangeListener listener;

    private void init() {
        paint = new Paint();
        paint.setFlags(Paint.ANTI_ALIAS_FLAG);
        startPoint = new PointF();
        endPoint = new PointF();
        thumbPoint = new PointF();

        lowIcon = BitmapFactory.decodeResource(getResources(), R.drawable.ico_brightness_low2x);
        highIcon = BitmapFactory.decodeResource(getResources(), R.drawable.ico_brightness_high2x);

        lowIconRect = new Rect();
        highIconRect = new Rect();

        lineWidth = AutoUtils.getPercentHeightSize(6);
        inactiveColor = Color.parseColor("#444444");
        activeColor = Color.parseColor("#ffffff");

        thumbRadius = AutoUtils.getPercentWidthSize(18);
        // The pressed halo is 1.5 times the thumb radius, so a radius of 18 becomes 27.
        pressedRadius = (int) (thumbRadius * 1.5);
        thumbColor = Color.parseColor("#ffffff");
        pressedColor = Color.parseColor("#33ffffff");
    }

    public BrightnessController(Context context) {
        this(context, null);
    }

    public BrightnessController(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BrightnessController(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Drawing order matters: the icons, then the full inactive track, then the active segment
        // over it up to the thumb, then the optional halo, and the thumb on top.
        canvas.drawBitmap(lowIcon, null, lowIconRect, paint);
        canvas.drawBitmap(highIcon, null, highIconRect, paint);

        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeWidth(lineWidth);

        paint.setColor(inactiveColor);
        canvas.drawLine(startPoint.x, startPoint.y, endPoint.x, endPoint.y, paint);

        paint.setColor(activeColor);
        canvas.drawLine(startPoint.x, startPoint.y, thumbPoint.x, thumbPoint.y, paint);

        paint.setStrokeWidth(1);
        // The translucent halo shows while the view is pressed, which onTouchEvent sets during a
        // thumb drag.
        if (this.isPressed()) {
            paint.setColor(pressedColor);
            canvas.drawCircle(thumbPoint.x, thumbPoint.y, pressedRadius, paint);
        }
        paint.setColor(thumbColor);
        canvas.drawCircle(thumbPoint.x, thumbPoint.y, thumbRadius, paint);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        // The track ends are fixed fractions of the width: with w = 665 the track runs from x =
        // 100 to about 565. The thumb is placed again from the stored progress, so a resize keeps
        // the value.
        float centerY = h / 2f;
        startPoint.set(w / 6.65f, centerY);
        endPoint.set(w / 1.177f, centerY);
        thumbPoint.set((endPoint.x - startPoint.x) * progress / maxProgress + startPoint.x, startPoint.y);

        // The icons are squares w / 11.3 on a side. Each sits margin pixels outside its track end
        // and is centred on the track line.
        int iconSize = (int) (w / 11.3);
        int margin = AutoUtils.getPercentWidthSize(20);
        lowIconRect.set((int) (startPoint.x - margin - iconSize), (int) (startPoint.y - iconSize / 2), (int) (startPoint.x - margin), (int) (startPoint.y + iconSize / 2));
        highIconRect.set((int) (endPoint.x + margin), (int) (endPoint.y - iconSize / 2), (int) (endPoint.x + margin + iconSize), (int) (endPoint.y + iconSize / 2));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean result = true;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                moved = false;
                downX = event.getX();
                downY = event.getY();
                // A press is on the thumb when it lies within 2 * thumbRadius (scaled) of the
                // thumb centre on both axes.
                if (Math.abs(thumbPoint.x - event.getX()) < thumbRadius * 2 * scaleX && Math.abs(thumbPoint.y - event.getY()) < thumbRadius * 2 * scaleY) {
                    dragging = true;
                    setPressed(true);
                    if (listener != null) {
                        listener.onTouchStart();
                    }
                } else if (event.getX() > startPoint.x && event.getX() < endPoint.x && Math.abs(thumbPoint.y - event.getY()) < thumbRadius * 2 * scaleY) {
                    // touch on the track: consume it so the release can move the thumb
                } else {
                    // A press away from both the thumb and the track goes to View, and its return
                    // value decides whether the rest of the gesture arrives here.
                    result = super.onTouchEvent(event);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (dragging) {
                    // The finger x is clamped to the track ends before it becomes the thumb
                    // position, so progress never leaves 0..maxProgress during a drag.
                    if (event.getX() < startPoint.x) {
                        thumbPoint.x = startPoint.x;
                    } else if (event.getX() > endPoint.x) {
                        thumbPoint.x = endPoint.x;
                    } else {
                        thumbPoint.x = event.getX();
                    }

                    int temp = progress;
                    progress = progressAt(thumbPoint.x);
                    // The callback fires only when the truncated value changes, so small moves
                    // within one step send nothing.
                    if (temp != progress && listener != null) {
                        listener.onProgressChanged(progress);
                    }

                    setPressed(true);
                    invalidate();
                }
                result = super.onTouchEvent(event);
                break;
            case MotionEvent.ACTION_UP:
                // The release counts as a tap only when it stays within the thumb-sized hit box of
                // the press point on both axes.
                moved = !(Math.abs(downX - event.getX()) < thumbRadius * 2 * scaleX && Math.abs(downY - event.getY()) < thumbRadius * 2 * scaleY);
                if (listener != null) {
                    listener.onTouchEnd();
                }
                progress = progressAt(thumbPoint.x);
                if (dragging) {
                    if (listener != null) {
                        listener.onProgressReleased(progress);
                    }
                } else if (!moved && event.getX() > startPoint.x && event.getX() < endPoint.x && Math.abs(thumbPoint.y - event.getY()) < thumbRadius * 2 * scaleY) {
                    // A tap on the track jumps the thumb to the finger and reports the new value
                    // through onProgressChanged. No onProgressReleased is sent on this path.
                    thumbPoint.x = event.getX();
                    progress = progressAt(thumbPoint.x);
                    if (listener != null) {
                        listener.onProgressChanged(progress);
                    }
                }
                dragging = false;
                moved = false;
                setPressed(false);
                invalidate();
                result = super.onTouchEvent(event);
                break;
            default:
                result = super.onTouchEvent(event);
                break;
        }
        return result;
    }

    /**
     * Negative values are ignored and values above maxProgress are clamped. Before the first
     * onSizeChanged both ends are 0, so layout places the thumb again later.
     */
    public void setCurrent(int current) {
        if (current >= 0) {
            if (current > maxProgress) {
                progress = maxProgress;
            } else {
                progress = current;
            }
            thumbPoint.set((endPoint.x - startPoint.x) * progress / maxProgress + startPoint.x, startPoint.y);
            invalidate();
        }
    }

    public void setMax(int max) {
        // A max below the current progress is rejected, so progress never exceeds maxProgress. Max
        // 0 is accepted only at progress 0, and it puts the thumb at the track start instead of
        // dividing by zero.
        if (max >= 0 && max >= progress) {
            maxProgress = max;
            thumbPoint.set(max == 0 ? startPoint.x : (endPoint.x - startPoint.x) * progress / maxProgress + startPoint.x, startPoint.y);
            invalidate();
        }
    }

    public void setOnProgressChangeListener(OnProgressChangeListener listener) {
        this.listener = listener;
    }
}
