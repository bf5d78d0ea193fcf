/*
 * Blocks touch paging of a ViewPager until setPagingEnabled(true) is called. While pagingEnabled
 * is false, both touch hooks return false without passing the event on, and otherwise they defer
 * to ViewPager.
 */
package cn.obronex.imageviewer.app.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * Used to disable horizontal scroll of ViewPager
 */
public class InterceptScrollViewPager extends ViewPager {
    /**
     * Starts false, so swipes are ignored; code can still change pages.
     */
    private boolean pagingEnabled;

    public InterceptScrollViewPager(Context context) {
        super(context);
    }

    public InterceptScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return pagingEnabled && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return pagingEnabled && super.onTouchEvent(event);
    }

    public void setPagingEnabled(boolean pagingEnabled) {
        this.pagingEnabled = pagingEnabled;
    }
}
