/*
 * Draws a circular progress ring with the percentage as text in its centre. The constructor reads
 * size, stroke, colour and total from XML and builds the paints. onSizeChanged centres the arc
 * bounds in the view, and setProgress stores a value and schedules a redraw.
 */
package cn.obronex.imageviewer.app.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import cn.obronex.imageviewer.R;
import com.zhy.autolayout.utils.AutoUtils;

public class CircleTextProgress extends View {

    private int totalProgress;
    private int progress;

    private PointF center;
    private float radius;
    private RectF arcBounds;

    private float textWidth;
    private int textHeight;

    private Paint progressPaint;
    private Paint textPaint;

    private float diameter;
    private float strokeWidth;
    private int progressColor;
    private int textColor;

    private void initPaints() {
        progressPaint = new Paint();
        progressPaint.setAntiAlias(true);
        progressPaint.setColor(progressColor);
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeWidth(strokeWidth);

        textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setColor(textColor);
        // The text size is half the diameter. textHeight is the ascent-to-descent height rounded
        // up, and onDraw uses it to shift the baseline.
        textPaint.setTextSize(diameter / 2);
        Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
        textHeight = (int) Math.ceil(fontMetrics.descent - fontMetrics.ascent);
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        // Attributes are read by their position in the styleable array. The diameter and stroke
        // width are then scaled through AutoUtils.getPercentWidthSize.
        TypedArray a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.CircleTextProgress, 0, 0);
        diameter = a.getDimension(0, 300);
        diameter = AutoUtils.getPercentWidthSize((int) diameter);
        strokeWidth = a.getDimension(1, 20);
        strokeWidth = AutoUtils.getPercentWidthSize((int) strokeWidth);
        progressColor = a.getColor(3, Color.RED);
        totalProgress = a.getInt(4, 100);
        textColor = a.getColor(5, Color.WHITE);
        a.recycle();
        radius = diameter + (strokeWidth / 2);
    }

    public CircleTextProgress(Context context) {
        this(context, null);
    }

    public CircleTextProgress(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleTextProgress(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        readAttributes(context, attrs);
        initPaints();

        this.center = new PointF();
        this.arcBounds = new RectF();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        //画圆环
        if (progress > 0) {
            // The sweep starts at -90 degrees, the top of the circle, and runs clockwise in
            // proportion: 25 of 100 sweeps 90 degrees. No arc is drawn at zero or below.
            canvas.drawArc(arcBounds, -90, 360 * ((float) progress / totalProgress), false, progressPaint);
        }

        // The label truncates to a whole percent, so 2 of 3 shows 66%. It is shifted left by half
        // its measured width, and its baseline sits a quarter of textHeight below the centre.
        String currentProgressStr = (int) (progress * 1.0f / totalProgress * 100) + "%";
        textWidth = textPaint.measureText(currentProgressStr, 0, currentProgressStr.length());
        canvas.drawText(currentProgressStr, center.x - textWidth / 2, center.y + textHeight / 4, textPaint);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        // w / 2 and h / 2 are integer divisions, so an odd size centres the ring half a pixel
        // toward the top left.
        center.set(w / 2, h / 2);

        arcBounds.left = center.x - radius;
        arcBounds.top = center.y - radius;
        arcBounds.right = center.x + radius;
        arcBounds.bottom = center.y + radius;
    }

    /**
     * 设置进度
     */
    public void setProgress(int progress) {
        this.progress = progress;
        // postInvalidate queues the redraw, so progress may be set from a thread other than the UI
        // thread.
        postInvalidate();
    }

    /**
     * Only the stored total changes here; the ring and text follow at the next redraw.
     */
    public void setmTotalProgress(int totalProgress) {
        this.totalProgress = totalProgress;
    }
}
