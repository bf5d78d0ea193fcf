/*
 * Nested scroll view that always passes 450 as the vertical overscroll limit, whatever maximum the
 * caller gives, while the horizontal limit is unchanged.
 */
package cn.obronex.imageviewer.app.view;

import android.content.Context;
import android.support.v4.widget.NestedScrollView;
import android.util.AttributeSet;

public class ReboundScrollView extends NestedScrollView {
    public ReboundScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ReboundScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    // 纵向最大越界距离固定为450
    @Override
    protected boolean overScrollBy(int deltaX, int deltaY, int scrollX, int scrollY, int scrollRangeX,
                                   int scrollRangeY, int maxOverScrollX, int maxOverScrollY,
                                   boolean isTouchEvent) {
        // Only maxOverScrollY is replaced, so a call with maxOverScrollY 0 reaches the base class
        // as 450, and every other argument passes through unchanged.
        return super.overScrollBy(deltaX, deltaY, scrollX, scrollY, scrollRangeX, scrollRangeY,
                maxOverScrollX, 450, isTouchEvent);
    }
}
