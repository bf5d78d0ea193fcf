/*
 * Draws a horizontal or vertical seek bar as a background track, a progress line ending at a round
 * thumb, an optional secondary line beyond the thumb and a halo while pressed, and turns touches
 * into an integer progress from 0 to max. readAttributes creates the paint and the four PointF
 * anchors and reads the styled attributes. computeLayout runs from onSizeChanged and setReverse:
 * it places the track ends from the view size, the padding flag and the reverse flag, then derives
 * the thumb and secondary positions from current, secondary and max. Touch handling moves the
 * thumb and maps its coordinate back to a value through valueForX or valueForY, while setCurrent,
 * setMax and setSecondly map values to positions. A registered listener hears when tracking starts
 * and stops, and of value changes made by touch.
 */
package cn.obronex.imageviewer.app.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import cn.obronex.imageviewer.R;

import com.zhy.autolayout.utils.AutoUtils;

import java.security.InvalidParameterException;

public class CustomSeekBar extends View {
    private Paint paint;
    private PointF startPoint;//进度条的始点
    private PointF endPoint;//进度条的终点
    private PointF thumbPoint;//滑块的中心坐标
    private PointF secondaryPoint;//次级进度条的位置

    /**
     * Track width in pixels after AutoUtils scaling; it is set as the stroke width for the three
     * lines and reset to 1 before the circles are drawn.
     */
    private int strokeWidth;
    private int trackColor;
    private int progressColor;

    private boolean vertical;//垂直模式
    private boolean reverse;//反向模式
    /**
     * When true, computeLayout insets both track ends by thumbRadius, so an unpressed thumb at
     * either end lies inside the view; when false, the ends touch the view edges.
     */
    private boolean paddingEnabled;

    //滑块可调参数
    private int thumbRadius;
    private int thumbColor;
    private int thumbPressedColor;
    /**
     * Radius of the halo drawn behind the thumb while pressed; a value of zero after reading
     * attributes becomes 1.5 times thumbRadius.
     */
    private int thumbPressedRadius;
    //是否保存对autolayout的支持
    private boolean autoLayout = true;

    //运行时参数
    private int max = 1000;
    /**
     * Kept within 0..max: setCurrent raises negatives to 0 and updateThumb lowers values above
     * max, while touch input derives it from the thumb coordinate.
     */
    private int current = 0;
    /**
     * Secondary progress, clamped to 0..max by setSecondly; its line is drawn only when it is
     * greater than current.
     */
    private int secondary = 0;
    private float scaleWidth = AutoUtils.getPercentWidth1px();
    /**
     * Factor read from AutoUtils.getPercentHeight1px and used only to scale the press tolerance
     * across the track.
     */
    private float touchScale = AutoUtils.getPercentHeight1px();

    private int secondaryColor;

    private OnProgressChangedListener listener;

    /**
     * True from a press that lands on the track until the next ACTION_UP or ACTION_CANCEL; move
     * events move the thumb only while it is set.
     */
    private boolean dragging;

    @SuppressWarnings("unused")
    public CustomSeekBar(Context context) {
        this(context, null);
    }

    @SuppressWarnings("unused")
    public CustomSeekBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }
    @SuppressWarnings("unused")
    public CustomSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Creates the paint and the four PointF objects before any size callback, since
        // onSizeChanged and onDraw write and read them without null checks.
        readAttributes(context, attrs);
    }
    /**
     * Linear map from an x coordinate to a value, truncated toward zero. With startPoint.x 20,
     * endPoint.x 520 and max 1000, x 270 gives 250 * 1000 / 500 = 500. In reverse mode (start 520,
     * end 20) both differences are negative, so x 270 gives -250000 / -500 = 500 as well.
     */
    private int valueForX(float x) {
        return (int) ((x - startPoint.x) * max / (endPoint.x - startPoint.x));
    }

    /**
     * Same mapping along y for vertical mode, with reverse mode swapping the ends in the same way.
     */
    private int valueForY(float y) {
        return (int) ((y - startPoint.y) * max / (endPoint.y - startPoint.y));
    }

    public int getCurrent() {
        return current;
    }

    public int getMax() {
        return max;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Round caps make each line reach half a stroke width beyond its end points.
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeWidth(strokeWidth);
        //draw background track
        paint.setColor(trackColor);
        // Layers are painted back to front: the full track, then progress from the start to the
        // thumb, then secondary from the thumb onward, then the halo and thumb on top.
        canvas.drawLine(startPoint.x, startPoint.y, endPoint.x, endPoint.y, paint);
        //draw progress track
        paint.setColor(progressColor);
        canvas.drawLine(startPoint.x, startPoint.y, thumbPoint.x, thumbPoint.y, paint);
        //draw secondary progress track
        if (secondary > current) {
            // The secondary line starts at the thumb rather than at the track start, so only the
            // part ahead of the current progress is painted over the track.
            paint.setColor(secondaryColor);
            canvas.drawLine(thumbPoint.x, thumbPoint.y, secondaryPoint.x, secondaryPoint.y, paint);
        }
        paint.setStrokeWidth(1);
        //draw thumb pressed background
        if (isPressed()) {
            // The halo follows the pressed state set in onTouchEvent and is painted before the
            // thumb, so the thumb stays on top.
            paint.setColor(thumbPressedColor);
            canvas.drawCircle(thumbPoint.x, thumbPoint.y, thumbPressedRadius, paint);
        }
        //draw thumb
        paint.setColor(thumbColor);
        canvas.drawCircle(thumbPoint.x, thumbPoint.y, thumbRadius, paint);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Track ends, thumb and secondary positions all depend on the size, so they are rebuilt
        // here from the current values.
        computeLayout(w, h);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Stays true when the view is disabled, so a disabled bar still consumes every touch
        // without moving the thumb.
        boolean consumed = true;
        if (isEnabled()) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // A press starts a drag only between the two track ends and within 2 * thumbRadius
                    // * touchScale of the thumb centre across the track. Any other press falls through
                    // to the default view handling.
                    if (!vertical
                            ? event.getX() > Math.min(startPoint.x, endPoint.x) && event.getX() < Math.max(startPoint.x, endPoint.x) && Math.abs(thumbPoint.y - event.getY()) < 2 * thumbRadius * touchScale
                            : event.getY() > Math.min(startPoint.y, endPoint.y) && event.getY() < Math.max(startPoint.y, endPoint.y) && Math.abs(thumbPoint.x - event.getX()) < 2 * thumbRadius * touchScale) {
                        dragging = true;
                        setPressed(true);
                        // Clamps the thumb between the two track ends; in reverse mode the start
                        // lies to the right of the end, so the bounds swap.
                        if (!reverse) {
                            if (event.getX() < startPoint.x)
                                thumbPoint.x = startPoint.x;
                            else if (event.getX() > endPoint.x)
                                thumbPoint.x = endPoint.x;
                            else
                                thumbPoint.x = event.getX();
                        } else {
                            if (event.getX() < endPoint.x)
                                thumbPoint.x = endPoint.x;
                            else if (event.getX() > startPoint.x)
                                thumbPoint.x = startPoint.x;
                            else
                                thumbPoint.x = event.getX();
                        }
                        // In vertical mode y needs no clamp here, because the hit test above
                        // accepts only a y strictly between the track ends.
                        if (vertical)
                            thumbPoint.y = event.getY();
                        // onProgressChanged follows onTrackingStart on every accepted press, even
                        // when the value equals the previous current.
                        current = vertical ? valueForY(thumbPoint.y) : valueForX(thumbPoint.x);
                        if (listener != null) {
                            listener.onTrackingStart();
                            listener.onProgressChanged(current);
                        }
                        invalidate();
                        // Returns before the base class sees the down event; a missed press breaks
                        // out instead and is handled by super.onTouchEvent below.
                        return consumed;
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    // Only a drag begun by an accepted press moves the thumb; other move events go
                    // straight to the base view.
                    if (dragging) {
                        if (!vertical) {
                            if (!reverse) {
                                if (event.getX() < startPoint.x)
                                    thumbPoint.x = startPoint.x;
                                else if (event.getX() > endPoint.x)
                                    thumbPoint.x = endPoint.x;
                                else
                                    thumbPoint.x = event.getX();
                            } else {
                                if (event.getX() < endPoint.x)
                                    thumbPoint.x = endPoint.x;
                                else if (event.getX() > startPoint.x)
                                    thumbPoint.x = startPoint.x;
                                else
                                    thumbPoint.x = event.getX();
                            }
                            // Notifies only when the integer value changes. Example: a 500 px
                            // track starting at x 20 with max 100 gives 5 px per unit, so moving
                            // to x 23 yields 3 * 100 / 500 = 0 and sends nothing.
                            int oldValue = current;
                            current = valueForX(thumbPoint.x);
                            if (oldValue != current && listener != null) {
                                listener.onProgressChanged(current);
                            }
                        } else {
                            if (!reverse) {
                                if (event.getY() < startPoint.y)
                                    thumbPoint.y = startPoint.y;
                                else if (event.getY() > endPoint.y)
                                    thumbPoint.y = endPoint.y;
                                else
                                    thumbPoint.y = event.getY();
                            } else {
                                if (event.getY() < endPoint.y)
                                    thumbPoint.y = endPoint.y;
                                else if (event.getY() > startPoint.y)
                                    thumbPoint.y = startPoint.y;
                                else
                                    thumbPoint.y = event.getY();
                            }
                            // Vertical counterpart of the block above, using y and valueForY.
                            int oldValue = current;
                            current = valueForY(thumbPoint.y);
                            if (oldValue != current && listener != null) {
                                listener.onProgressChanged(current);
                            }
                        }
                        // Set again on each move, so the halo stays drawn throughout the drag.
                        setPressed(true);
                        invalidate();
                    } else {
                        return super.onTouchEvent(event);
                    }
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    // onTrackingStop is sent on every ACTION_UP or ACTION_CANCEL while enabled,
                    // even when no drag was started.
                    if (listener != null) {
                        listener.onTrackingStop();
                    }
                    // Once dragging is cleared, later move events are ignored until a new press
                    // lands on the track.
                    dragging = false;
                    setPressed(false);
                    invalidate();
                    break;
            }
            // Reached after move, up, cancel and missed down events; the base view's answer
            // becomes the return value.
            consumed = super.onTouchEvent(event);
        }
        return consumed;
    }

    /**
     * Negatives become 0 here, and values above max are cut down in updateThumb; the listener is
     * not notified.
     */
    public void setCurrent(int current) {
        if (current < 0)
            current = 0;
        this.current = current;
        updateThumb();
        invalidate();
    }

    /**
     * Rejects a negative max; after storing it, secondary and current are clamped again and their
     * points recomputed against the new range.
     */
    public void setMax(int max) {
        if (max < 0)
            throw new InvalidParameterException("invalid max value");
        this.max = max;
        setSecondly(secondary);
        updateThumb();
        invalidate();
    }

    public void setOnProgressChangedListener(OnProgressChangedListener listener) {
        this.listener = listener;
    }

    /**
     * Converts current to a thumb position, the inverse of valueForX and valueForY. Example: start
     * 20, end 520, max 1000 and current 250 give 500 * 250 / 1000 + 20 = 145.
     */
    private void updateThumb() {
        if (current > max)
            current = max;
        // With max 0 there is no range, so the thumb sits at the track end and the view is
        // disabled. Any other max enables the view again, undoing an earlier setEnabled(false)
        // made from outside.
        if (max == 0) {
            if (!vertical) {
                thumbPoint.set(endPoint.x, startPoint.y);
            } else {
                thumbPoint.set(startPoint.x, endPoint.y);
            }
            setEnabled(false);
        } else {
            if (!vertical) {
                thumbPoint.set((endPoint.x - startPoint.x) * current / max + startPoint.x, startPoint.y);
            } else {
                thumbPoint.set(startPoint.x, (endPoint.y - startPoint.y) * current / max + startPoint.y);
            }
            setEnabled(true);
        }
    }

    /**
     * 在尺寸变化时，计算绘制所用的各锚点和枢纽的坐标。
     * 注意，添加的坐标点和枢纽点，应当在该方法中完成初始化操作。
     */
    private void computeLayout(int w, int h) {
        float hj, bzx, bxc, xdx, xa, xb, wj;
        // The horizontal track runs along the vertical centre line h / 2.
        if (!vertical) {
            hj = h / 2f;
            if (!reverse) {
                //left to right
                if (paddingEnabled) {
                    bzx = thumbRadius;
                    bxc = w - thumbRadius;
                } else {
                    bzx = 0;
                    bxc = w;
                }
                // Example: w 540, thumbRadius 20 and padding on give start x 20 and end x 520.
                startPoint.set(bzx, hj);
                endPoint.set(bxc, hj);
                //update thumb and secondary point
                thumbPoint.set((endPoint.x - startPoint.x) * current / max + startPoint.x, startPoint.y);
                secondaryPoint.set((endPoint.x - startPoint.x) * secondary / max + startPoint.x, startPoint.y);
            } else {
                //right to left
                if (paddingEnabled) {
                    // Right to left: the start is the right end, so thumb and secondary positions
                    // move leftwards from it as values rise.
                    bzx = w - thumbRadius;
                    bxc = thumbRadius;
                } else {
                    bzx = w;
                    bxc = 0;
                }
                startPoint.set(bzx, hj);
                endPoint.set(bxc, hj);
                //update thumb and secondary point
                thumbPoint.set((endPoint.x - startPoint.x) * current / max + startPoint.x, startPoint.y);
                secondaryPoint.set((endPoint.x - startPoint.x) * secondary / max + startPoint.x, startPoint.y);
            }
        } else {
            // The vertical track runs down the centre line w / 2 and starts at the top unless
            // reversed.
            wj = w / 2f;
            if (!reverse) {
                if (paddingEnabled) {
                    xdx = thumbRadius;
                    xa = h - thumbRadius;
                } else {
                    xdx = 0;
                    xa = h;
                }
                startPoint.set(wj, xdx);
                endPoint.set(wj, xa);
                //update thumb and secondary point
                thumbPoint.set(startPoint.x, (endPoint.y - startPoint.y) * current / max + startPoint.y);
                secondaryPoint.set(startPoint.x, (endPoint.y - startPoint.y) * secondary / max + startPoint.y);
            } else {
                if (paddingEnabled) {
                    xb = h - thumbRadius;
                    xdx = thumbRadius;
                } else {
                    xb = h;
                    xdx = 0;
                }
                // The reversed vertical track starts at the bottom, so values rise upwards.
                startPoint.set(wj, xb);
                endPoint.set(wj, xdx);
                //update thumb and secondary point
                thumbPoint.set(startPoint.x, (endPoint.y - startPoint.y) * current / max + startPoint.y);
                secondaryPoint.set(startPoint.x, (endPoint.y - startPoint.y) * secondary / max + startPoint.y);
            }
        }
        // With max 0, both points are pinned to the track end, matching updateThumb.
        if (max == 0) {
            thumbPoint.set(endPoint);
            secondaryPoint.set(endPoint);
        }
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        paint = new Paint();
        paint.setFlags(Paint.ANTI_ALIAS_FLAG);
        startPoint = new PointF();
        endPoint = new PointF();
        thumbPoint = new PointF();
        secondaryPoint = new PointF();
        // This loop visits only attributes present in the XML, so absent ones keep Java defaults
        // (0 or false) rather than the fallback passed to each getter.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CustomSeekBar);
        int length = a.getIndexCount();
        for (int i = 0; i < length; i++) {
            int arrt = a.getIndex(i);
            // Each case is an index into the R.styleable.CustomSeekBar array, so these numbers
            // depend on the order of the attributes declared there.
            switch (arrt) {
                //基础轨道属性
                case 0:
                    trackColor = a.getColor(arrt, Color.BLACK);
                    break;
                case 1:
                    progressColor = a.getColor(arrt, Color.WHITE);
                    break;
                case 2:
                    secondaryColor = a.getColor(arrt, Color.GRAY);
                    break;
                //基础轨道属性
                case 3:
                    strokeWidth = (int) a.getDimension(arrt, 6);
                    break;
                //滑块属性
                case 9:
                    thumbPressedColor = a.getColor(arrt, Color.parseColor("#33ffffff"));
                    break;
                case 10:
                    thumbPressedRadius = (int) a.getDimension(arrt, 0);
                    break;
                case 7:
                    thumbColor = a.getColor(arrt, Color.WHITE);
                    break;
                case 8:
                    thumbRadius = (int) a.getDimension(arrt, 20);
                    break;
                //控制属性
                case 6:
                    paddingEnabled = a.getBoolean(arrt, true);
                    break;
                case 5:
                    vertical = a.getBoolean(arrt, false);
                    break;
                case 4:
                    reverse = a.getBoolean(arrt, false);
                    break;
                default:
                    break;
            }
        }
        a.recycle();
        // The default is applied before scaling, so both radii are scaled together; thumbRadius 20
        // gives a halo radius of 30.
        if (thumbPressedRadius == 0)
            thumbPressedRadius = (int) (1.5 * thumbRadius);
        // autoLayout is always true here, so the three sizes pass through
        // AutoUtils.getPercentWidthSize.
        if (autoLayout) {
            thumbRadius = AutoUtils.getPercentWidthSize(thumbRadius);
            thumbPressedRadius = AutoUtils.getPercentWidthSize(thumbPressedRadius);
            strokeWidth = AutoUtils.getPercentWidthSize(strokeWidth);
        }
    }

    @SuppressWarnings("unused")
    public void setReverse(boolean reverse) {
        this.reverse = reverse;
        // Rebuilds the track ends for the new direction; before the first layout getWidth and
        // getHeight return 0, and onSizeChanged recomputes everything later.
        computeLayout(getWidth(), getHeight());
        invalidate();
    }

    /**
     * Negative values are ignored and leave the old secondary in place, while values above max are
     * cut to max. Only the secondary point is recomputed; current and the thumb stay as they are.
     */
    public void setSecondly(int secondary) {
        if (secondary >= 0) {
            if (secondary > max)
                this.secondary = max;
            else
                this.secondary = secondary;
            if (!vertical) {
                secondaryPoint.set((endPoint.x - startPoint.x) * this.secondary / max + startPoint.x, startPoint.y);
            } else {
                secondaryPoint.set(startPoint.x, (endPoint.y - startPoint.y) * this.secondary / max + startPoint.y);
            }
            invalidate();
        }

    }

    /**
     * During a drag, calls arrive as onTrackingStart, then one or more onProgressChanged, then
     * onTrackingStop; onTrackingStop can also arrive alone.
     */
    public interface OnProgressChangedListener {
        void onTrackingStart();

        void onProgressChanged(int current);

        void onTrackingStop();
    }
}
