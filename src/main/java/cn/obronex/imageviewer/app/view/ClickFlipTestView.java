/*
 * Draws a dimmed overlay split by two dashed horizontal lines and two dashed vertical lines, and
 * turns taps into left, right or centre clicks for a listener. Tapping the top-right label
 * switches to an edit mode, where the lines can be dragged and a top-left label restores their
 * defaults. In both modes the bottom-left label shows the four margins as percentages in a toast.
 * onSizeChanged sets the default lines and label anchors, onTouchEvent reads and moves them, and
 * onDraw paints whatever they hold.
 */
package cn.obronex.imageviewer.app.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import cn.obronex.storage.Logger;
import com.zhy.autolayout.utils.AutoUtils;

public class ClickFlipTestView extends View {

    /**
     * These scale factors come from AutoUtils when the class loads. The label half-sizes are 50
     * scaled units, and every hit box and drag gap derives from them.
     */
    private static final float unitWidth = AutoUtils.getPercentWidth1px();
    private static final float unitHeight = AutoUtils.getPercentHeight1px();

    private String label = "编辑";

    private static final float buttonHalfWidth = 50 * unitWidth;
    private static final float buttonHalfHeight = 50 * unitHeight;

    /**
     * border:
     * up - 1
     * bottom - 2
     * left - 3
     * right - 4
     */
    private float topY;
    private float bottomY;
    private float leftX;
    private float rightX;

    /**
     * Chooses which line a drag moves, using the numbering given on the line fields. It is set on
     * press and read on every move.
     */
    private int dragHandle;

    private Paint borderPaint;
    private Paint textPaint;

    private Path path;

    private Point editButton;
    private Point resetButton;
    private Point exportButton;

    /**
     * editMode picks which half of onTouchEvent runs. dragging is used only in edit mode, and
     * moved only outside it.
     */
    private boolean editMode;
    private boolean dragging;

    private float downX;
    private float downY;
    private boolean moved;

    public interface OnAreaClickListener {

        void onLeftClick();

        void onRightClick();

        void onCenterClick();
    }

    private OnAreaClickListener listener;

    private void initPaints() {
        borderPaint = new Paint();
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setColor(Color.WHITE);
        borderPaint.setStrokeWidth(6);
        // Dashes 10 px long with 5 px gaps, starting 2 px into the pattern.
        DashPathEffect dashPathEffect = new DashPathEffect(new float[]{10,5},2);
        borderPaint.setPathEffect(dashPathEffect);

        textPaint = new Paint();
        textPaint.setColor(Color.WHITE);
        textPaint.setTextSize(35);
        textPaint.setStyle(Paint.Style.STROKE);
        textPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
        // With centre alignment, each label anchor marks the horizontal middle of its text, and
        // the anchor y is the baseline.
        textPaint.setTextAlign(Paint.Align.CENTER);

        path = new Path();

        editButton = new Point();
        resetButton = new Point();
        exportButton = new Point();
    }

    public ClickFlipTestView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // super.onDraw is not called. The view first fills itself with translucent black, so
        // whatever lies below shows through dimmed.
        canvas.drawColor(Color.parseColor("#99000000"));

        // The horizontal lines span the full width while the vertical lines run only between them.
        // This gives a top band, a bottom band and three columns in between.
        path.reset();
        path.moveTo(0, topY);
        path.lineTo(getWidth(), topY);

        path.moveTo(leftX, topY);
        path.lineTo(leftX, bottomY);

        path.moveTo(rightX, topY);
        path.lineTo(rightX, bottomY);

        path.moveTo(0, bottomY);
        path.lineTo(getWidth(), bottomY);

        canvas.drawPath(path, borderPaint);

        canvas.drawText(label, editButton.x, editButton.y, textPaint);
        if (editMode) {
            canvas.drawText("重置", resetButton.x, resetButton.y, textPaint);
        }
        canvas.drawText("输出", exportButton.x, exportButton.y, textPaint);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        // The default lines are fixed fractions of the size: on 1080 x 1920, leftX is about 519,
        // rightX 720, topY about 210 and bottomY about 1674.
        leftX = w / 2.08f;
        rightX = w / 1.5f;
        topY = h / 9.14f;
        bottomY = h / 1.147f;

        // Each label sits one half-size in from its corner: edit at top right, reset at top left,
        // export at bottom left.
        editButton.set((int) (w - buttonHalfWidth), (int) buttonHalfHeight);
        resetButton.set((int) (buttonHalfWidth), (int) buttonHalfHeight);
        exportButton.set((int) (buttonHalfWidth), (int) (h - buttonHalfHeight));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float eventX = event.getX();
        float eventY = event.getY();
        if (editMode) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    dragging = true;
                    // A press within a quarter label height of either horizontal line grabs the
                    // nearer of the two, and a tie goes to the top. This test runs first, so near
                    // a crossing the horizontal line wins.
                    if ((eventY > topY - buttonHalfHeight / 2 && eventY < topY + buttonHalfHeight / 2) || (eventY > bottomY - buttonHalfHeight / 2 && eventY < bottomY + buttonHalfHeight / 2)) {
                        if (eventY - topY <= bottomY - eventY) {
                            dragHandle = 1;
                        } else {
                            dragHandle = 2;
                        }
                    } else if ((eventY > topY + buttonHalfHeight / 2 && eventY < bottomY - buttonHalfHeight / 2 && eventX > leftX - buttonHalfWidth / 2 && eventX < leftX + buttonHalfWidth / 2)
                            || (eventY > topY + buttonHalfHeight / 2 && eventY < bottomY - buttonHalfHeight / 2 && eventX > rightX - buttonHalfWidth / 2 && eventX < rightX + buttonHalfWidth / 2)) {
                        // Vertical lines are grabbed only between the horizontal lines, within a
                        // quarter label width either side, and the nearer one is chosen the same
                        // way.
                        if (eventX - leftX <= rightX - eventX) {
                            dragHandle = 3;
                        } else {
                            dragHandle = 4;
                        }
                    } else {
                        // A press that hits no line leaves dragging false, so moves are ignored
                        // until the next press.
                        dragging = false;
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (dragging) {
                        switch (dragHandle) {
                            case 1:
                                // Each line is clamped only against its opposite line, which keeps
                                // at least half a label size between the pair.
                                if (eventY < bottomY - buttonHalfHeight / 2) {
                                    topY = eventY;
                                } else {
                                    topY = bottomY - buttonHalfHeight / 2;
                                }
                                break;
                            case 2:
                                if (eventY > topY + buttonHalfHeight / 2) {
                                    bottomY = eventY;
                                } else {
                                    bottomY = topY + buttonHalfHeight / 2;
                                }
                                break;
                            case 3:
                                if (eventX < rightX - buttonHalfWidth / 2) {
                                    leftX = eventX;
                                } else {
                                    leftX = rightX - buttonHalfWidth / 2;
                                }
                                break;
                            case 4:
                                if (eventX > leftX + buttonHalfWidth / 2) {
                                    rightX = eventX;
                                } else {
                                    rightX = leftX + buttonHalfWidth / 2;
                                }
                                break;
                            default:
                                break;
                        }
                        invalidate();
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    dragging = false;
                    // A label hit box reaches twice the half-width to each side and one
                    // half-height above and below the anchor, to cover centred text.
                    if (eventX > editButton.x - buttonHalfWidth * 2 && eventX < editButton.x + buttonHalfWidth * 2 && eventY > editButton.y - buttonHalfHeight && eventY < editButton.y + buttonHalfHeight) {
                        // Leaving edit mode keeps the dragged positions; only the label and the
                        // mode change.
                        label = "调整";
                        editMode = false;
                        invalidate();
                    } else if (eventX > resetButton.x - buttonHalfWidth * 2 && eventX < resetButton.x + buttonHalfWidth * 2 && eventY > resetButton.y - buttonHalfHeight && eventY < resetButton.y + buttonHalfHeight) {
                        // Reset repeats the defaults from onSizeChanged with the current size.
                        leftX = getWidth() / 2.08f;
                        rightX = getWidth() / 1.5f;
                        topY = getHeight() / 9.14f;
                        bottomY = getHeight() / 1.147f;
                        invalidate();
                    } else if (eventX > exportButton.x - buttonHalfWidth * 2 && eventX < exportButton.x + buttonHalfWidth * 2 && eventY > exportButton.y - buttonHalfHeight && eventY < exportButton.y + buttonHalfHeight) {
                        // Margins are truncated percentages measured from each edge. With the
                        // defaults on 1080 x 1920: top 210 / 1920 gives 10, bottom 100 - 87.2
                        // gives 12, left gives 48 and right gives 33.
                        ToastUtil.show("上：" + (int)(topY / getHeight() * 100) + "%" + "  下：" + (int)(100 - bottomY / getHeight() * 100) + "%" + "  左：" + (int)(leftX / getWidth() * 100) + "%" + "  右：" + (int)(100 - rightX / getWidth() * 100) + "%");
                    }
                    break;
                case MotionEvent.ACTION_CANCEL:
                    break;
                default:
                    break;
            }
        } else {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    moved = false;
                    downX = eventX;
                    downY = eventY;
                    break;
                case MotionEvent.ACTION_MOVE:
                    // Outside edit mode, a gesture counts as a move once the finger strays more
                    // than a full label size on either axis, and a moved gesture is ignored on
                    // release.
                    if (Math.abs(eventX - downX) > buttonHalfWidth * 2 || Math.abs(eventY - downY) > buttonHalfHeight * 2) {
                        moved = true;
                    }
                    break;
                case MotionEvent.ACTION_CANCEL:
                    break;
                case MotionEvent.ACTION_UP:
                    if (moved) {
                        moved = false;
                    } else {
                        // Labels are tested before areas, so a tap on the edit or export label
                        // never reaches the listener.
                        if (eventX > editButton.x - buttonHalfWidth * 2 && eventX < editButton.x + buttonHalfWidth * 2 && eventY > editButton.y - buttonHalfHeight && eventY < editButton.y + buttonHalfHeight) {
                            label = "完成";
                            editMode = true;
                            invalidate();
                        } else if (eventX > exportButton.x - buttonHalfWidth * 2 && eventX < exportButton.x + buttonHalfWidth * 2 && eventY > exportButton.y - buttonHalfHeight && eventY < exportButton.y + buttonHalfHeight) {
                            ToastUtil.show("上：" + (int)(topY / getHeight() * 100) + "%" + "  下：" + (int)(100 - bottomY / getHeight() * 100) + "%" + "  左：" + (int)(leftX / getWidth() * 100) + "%" + "  右：" + (int)(100 - rightX / getWidth() * 100) + "%");
                        } else {
                            // Above the top line or below the bottom line is a centre click at any
                            // x. Between the lines, left of leftX is a left click, right of rightX
                            // a right click, and the middle column is centre again.
                            if (eventY < topY || eventY > bottomY) {
                                if (listener != null) {
                                    listener.onCenterClick();
                                }
                                Logger.debug("menu");
                            } else if (eventX < leftX) {
                                if (listener != null) {
                                    listener.onLeftClick();
                                }
                                Logger.debug("left");
                            } else if (eventX > rightX) {
                                if (listener != null) {
                                    listener.onRightClick();
                                }
                                Logger.debug("right.json");
                            } else {
                                if (listener != null) {
                                    listener.onCenterClick();
                                }
                                Logger.debug("menu center");
                            }
                        }
                    }
                    break;
                default:
                    break;
            }
        }

        // Every event is consumed, including ones that hit nothing, so views below never receive
        // these touches.
        return true;
    }

    public void setOnAreaClickListener(OnAreaClickListener listener) {
        this.listener = listener;
    }
}
