/*
 * Pull-to-refresh frame layout that makes the first drag easier to start and clears child
 * intercept requests when a gesture ends. Every constructor calls adjustPagingTouchSlop, which
 * uses reflection to overwrite the superclass's private mPagingTouchSlop. dispatchTouchEvent
 * resets disallow-intercept on ACTION_UP before normal dispatch, and
 * requestDisallowInterceptTouchEvent records each requested value before forwarding it.
 */
package cn.obronex.imageviewer.app.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import in.srain.cube.views.ptr.PtrFrameLayout;

import java.lang.reflect.Field;

public class MyPtrFrameLayout extends PtrFrameLayout {

    private boolean disallowIntercept;

    public MyPtrFrameLayout(Context context) {
        super(context);
        //反射, 修改内部变量
        adjustPagingTouchSlop();
    }

    public MyPtrFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        adjustPagingTouchSlop();
    }

    public MyPtrFrameLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        adjustPagingTouchSlop();
    }

    /**
     * 手动修改内部变量mPagingTouchSlop, 设置为getScaledTouchSlop的八分之一, 从而增大第一次滑动的敏感度
     */
    private void adjustPagingTouchSlop() {
        final ViewConfiguration configuration = ViewConfiguration.get(getContext());
        // The lookup uses the direct superclass of the runtime class. That is PtrFrameLayout only
        // when the object is exactly MyPtrFrameLayout, and a deeper subclass would end in
        // NoSuchFieldException.
        Class<?> cctViewPager = getClass().getSuperclass();
        try {
            Field declaredField = cctViewPager.getDeclaredField("mPagingTouchSlop");
            declaredField.setAccessible(true);
            // Integer division, so a scaled touch slop of 24 px gives 3 px, and any slop below 8
            // gives 0.
            declaredField.setInt(this, configuration.getScaledTouchSlop() / 8);
        } catch (NoSuchFieldException e) {
            // When reflection fails, the stack trace is printed and the library's own slop stays
            // in effect.
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_UP:  //保留parent的设置状态, 但当手指抬起时, 复原
                // Only ACTION_UP resets the flag; a cancelled gesture keeps whatever a child last
                // requested.
                requestDisallowInterceptTouchEvent(false);
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void requestDisallowInterceptTouchEvent(boolean disallowIntercept) {
        this.disallowIntercept = disallowIntercept;
        // Forwarded so the base class and its parents still receive the request.
        super.requestDisallowInterceptTouchEvent(disallowIntercept);
    }
}
