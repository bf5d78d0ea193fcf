/*
 * Outer pager that lets a nested ChildViewPager take a horizontal swipe only while the child can
 * still page in that direction; otherwise the outer pager pages itself. It narrows canScroll for
 * ChildViewPager views and leaves every other case to ViewPagerFixed.
 */
package cn.obronex.imageviewer.app.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class ParentViewPager extends ViewPagerFixed {

    public ParentViewPager(Context context) {
        super(context);
    }

    public ParentViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected boolean canScroll(View v, boolean checkV, int dx, int x, int y) {
        // 对ChildViewPager, 仅当其在该方向还能翻页时才由其处理滑动
        if (v != this && v instanceof ChildViewPager) {
            ChildViewPager viewPager = (ChildViewPager) v;
            if (viewPager.getAdapter() != null) {
                // Read through ViewPagerCopy, which means ChildViewPager must be a ViewPagerCopy
                // subtype or this cast throws.
                boolean isFirstItem = ((ViewPagerCopy) v).getCurrentItem() == 0;
                boolean isLastItem = ((ViewPagerCopy) v).getCurrentItem() == ((ViewPagerCopy) v).getAdapter().getCount() - 1;
                // A one-page child can never page, so the swipe always goes to this pager.
                if(isFirstItem && isLastItem) {
                    return false;
                }
                if (isFirstItem) {  // 是第一张
                    // Positive dx is a finger moving right, toward the previous page. On item 0 of
                    // 5, dx = -12 returns true and the child keeps the swipe, while dx = 12
                    // returns false and this pager pages.
                    return dx < 0;
                }
                if (isLastItem) {  //是最后一张
                    // On the last item only a rightward finger (dx > 0) stays with the child,
                    // which pages back.
                    return dx > 0;
                }
            } else {
                // A child without an adapter has nothing to page, so it never claims the swipe.
                return false;
            }
        }

        // Middle pages of a child, and all other views, use the base class's scroll test.
        return super.canScroll(v, checkV, dx, x, y);
    }

    @Override
    public boolean canScrollHorizontally(int direction) {
        return super.canScrollHorizontally(direction);
    }
}
