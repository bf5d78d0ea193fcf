/*
 * Draws a straight progress bar, horizontal or vertical and optionally filled from the far end,
 * made of a track, a primary segment and an optional secondary segment ahead of it. XML gives the
 * colours, stroke width, direction and reversal. onSizeChanged lays out the track ends and both
 * value points. The setters keep current and secondary within 0..max and place their points again
 * through placePoint.
 */
package cn.obronex.imageviewer.app.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.View;

import cn.obronex.imageviewer.R;
import com.zhy.autolayout.utils.AutoUtils;

import java.security.InvalidParameterException;

public class CustomProgressBar extends View {

    private boolean vertical;

    private boolean reverse;

    private boolean autoScale = true;

    private PointF startPoint;
    private PointF endPoint;
    private PointF progressPoint;
    private PointF secondaryPoint;

    private Paint paint;

    private int max = 100;
    private int current = 0;
    private int secondary = 0;

    public CustomProgressBar(Context context) {
        this(context, null);
    }

    public CustomProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        readAttributes(context, attrs);
    }

    /**
     * current is clamped to max before placing, so lowering max also lowers the shown progress.
     * With max 0 the view is disabled.
     */
    private void updateProgressPoint() {
        if (current > max) {
            current = max;
        }
        placePoint(progressPoint, current);
        // no progress with max 0
        this.setEnabled(max != 0);
    }

    /**
     * The track runs edge to edge through the middle of the cross axis. reverse swaps the ends, so
     * on a 200 px wide bar the start is x = 200 and the fill grows leftward.
     */
    private void layoutPoints(int w, int h) {
        if (!vertical) {
            float centerY = h / 2f;
            if (!reverse) {
                startPoint.set(0, centerY);
                endPoint.set(w, centerY);
            } else {
                startPoint.set(w, centerY);
                endPoint.set(0, centerY);
            }

            placePoint(progressPoint, current);
            placePoint(secondaryPoint, secondary);
        } else {
            float centerX = w / 2f;
            if (!reverse) {
                startPoint.set(centerX, 0);
                endPoint.set(centerX, h);
            } else {
                startPoint.set(centerX, h);
                endPoint.set(centerX, 0);
            }
            placePoint(progressPoint, current);
            placePoint(secondaryPoint, secondary);
        }
    }

    private void placePoint(PointF point, int value) {
        // Linear placement: on a 200 px track, 30 of 100 lands 60 px from the start. With reverse
        // the start is the far edge, so the same formula fills backwards. Max 0 puts it at the end.
        if (max == 0) {
            if (!vertical) {
                point.set(endPoint.x, startPoint.y);
            } else {
                point.set(startPoint.x, endPoint.y);
            }
        } else if (!vertical) {
            point.set((endPoint.x - startPoint.x) * value / max + startPoint.x, startPoint.y);
        } else {
            point.set(startPoint.x, (endPoint.y - startPoint.y) * value / max + startPoint.y);
        }
    }

    private int strokeWidth;
    private int progressColor;
    private int trackColor;
    private int secondaryColor;

    private void readAttributes(Context context, AttributeSet attrs) {
        paint = new Paint();
        paint.setFlags(Paint.ANTI_ALIAS_FLAG);
        startPoint = new PointF();
        endPoint = new PointF();
        progressPoint = new PointF();
        secondaryPoint = new PointF();

        // getIndexCount covers only the attributes present in the XML, so fields for absent ones
        // keep their Java defaults of 0 or false. The case numbers are positions in the styleable
        // array.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.CustomProgressBar);
        int count = typedArray.getIndexCount();
        for (int i = 0; i < count; i++) {
            int attr = typedArray.getIndex(i);
            switch (attr) {
                case 0:
                    trackColor = typedArray.getColor(attr, Color.BLACK);
                    break;
                case 1:
                    progressColor = typedArray.getColor(attr, Color.WHITE);
                    break;
                case 2:
                    secondaryColor = typedArray.getColor(attr, Color.GRAY);
                    break;
                case 3:
                    strokeWidth = (int) typedArray.getDimension(attr, 6);
                    break;
                case 4:
                    reverse = typedArray.getBoolean(attr, false);
                    break;
                case 5:
                    vertical = typedArray.getBoolean(attr, false);
                    break;
                default:
                    break;
            }
        }
        typedArray.recycle();

        // autoScale is always true here, so the width read from XML is always passed through
        // AutoUtils.getPercentWidthSize.
        if (autoScale) {
            strokeWidth = AutoUtils.getPercentWidthSize(strokeWidth);
        }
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
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeWidth(strokeWidth);

        // The track is drawn first, then the primary segment over it from the start point.
        paint.setColor(trackColor);
        canvas.drawLine(startPoint.x, startPoint.y, endPoint.x, endPoint.y, paint);

        paint.setColor(progressColor);
        canvas.drawLine(startPoint.x, startPoint.y, progressPoint.x, progressPoint.y, paint);

        // The secondary segment covers only the stretch between progressPoint and secondaryPoint,
        // and is skipped unless secondary is ahead of current.
        if (secondary > current) {
            paint.setColor(secondaryColor);
            canvas.drawLine(progressPoint.x, progressPoint.y, secondaryPoint.x, secondaryPoint.y, paint);
        }

    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Until this runs both ends are at the origin, so points set by the setters earlier sit
        // there until layout places them again.
        layoutPoints(w, h);
    }

    public void setCurrent(int current) {
        // Negative values throw, whereas setSecondly ignores them silently. Values above max are
        // clamped in updateProgressPoint.
        if (current < 0) {
            throw new InvalidParameterException("invalid current value");
        }
        this.current = current;
        updateProgressPoint();
        invalidate();
    }

    public void setMax(int max) {
        if (max < 0) {
            throw new InvalidParameterException("invalid max value");
        }
        // After a new max, current is clamped and placed again, and secondary is clamped again
        // through setSecondly, so both stay within 0..max.
        this.max = max;
        updateProgressPoint();
        setSecondly(secondary);
        invalidate();
    }

    public void setSecondly(int secondly) {
        if (secondly >= 0) {
            if (secondly > max) {
                this.secondary = max;
            } else {
                this.secondary = secondly;
            }
            placePoint(secondaryPoint, secondary);
            invalidate();
        }
    }
}
