// Stand-in for Ultra Pull-To-Refresh's PtrFrameLayout (the served artifact is an AAR whose classes need its own R):
// lays out its content like a FrameLayout and lets a downward pull past mPagingTouchSlop move it, springing back on
// release, when it tells its PtrHandler that a refresh begins. No header is drawn.
package in.srain.cube.views.ptr;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

public class PtrFrameLayout extends FrameLayout {
    private int mPagingTouchSlop;
    private float downY;
    private boolean pulling;
    private PtrHandler handler;

    public PtrFrameLayout(Context context) {
        this(context, null);
    }

    public PtrFrameLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PtrFrameLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mPagingTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop() * 2;
    }

    public void setPtrHandler(PtrHandler handler) {
        this.handler = handler;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        View content = getChildCount() > 0 ? getChildAt(0) : null;
        if (!isEnabled() || content == null) {
            return super.dispatchTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                pulling = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float offset = ev.getY() - downY;
                if (!pulling && offset > mPagingTouchSlop && !content.canScrollVertically(-1)
                        && (handler == null || handler.checkCanDoRefresh(this, content, null))) {
                    pulling = true;
                    MotionEvent cancel = MotionEvent.obtain(ev);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    super.dispatchTouchEvent(cancel);
                    cancel.recycle();
                }
                if (pulling) {
                    content.setTranslationY(Math.max(0, offset) / 2);
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (pulling) {
                    pulling = false;
                    content.animate().translationY(0).start();
                    if (handler != null) {
                        // Any released pull past the slop starts a refresh here, and the content
                        // springs back at once; the library needs the pull to pass the header's
                        // refresh offset and holds it there until refreshComplete.
                        handler.onRefreshBegin(this);
                    }
                    return true;
                }
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(ev);
    }
}
