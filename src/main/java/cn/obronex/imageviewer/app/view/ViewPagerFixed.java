/*
 * Pager that catches IllegalArgumentException thrown while handling touch events. It prints the
 * stack trace and reports the event as neither intercepted nor consumed. Every other exception and
 * normal return value passes through unchanged.
 */
package cn.obronex.imageviewer.app.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 捕获触摸事件中IllegalArgumentException的ViewPager类
 */

public class ViewPagerFixed extends ViewPagerCopy {

    public ViewPagerFixed(Context context) {
        super(context);
    }

    public ViewPagerFixed(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        try {
            return super.onInterceptTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            // False means this pager does not intercept, so the event keeps going to its children.
            return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        try {
            return super.onTouchEvent(ev);
        } catch (IllegalArgumentException e){
            e.printStackTrace();
            // False means the event counts as not consumed by this pager for this dispatch.
            return false;
        }
    }

}
