/*
 * A ViewPagerFixed that turns off the over-scroll edge effect in both constructors, so no glow
 * appears at either end.
 */
package cn.obronex.imageviewer.app.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class ChildViewPager extends ViewPagerFixed {

    public ChildViewPager(Context context) {
        super(context);
        setOverScrollMode(View.OVER_SCROLL_NEVER);
    }

    public ChildViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOverScrollMode(View.OVER_SCROLL_NEVER);
    }
}
