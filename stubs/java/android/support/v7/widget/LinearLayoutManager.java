// Stand-in for recyclerview-v7's LinearLayoutManager: tells its RecyclerView to lay the items out as a vertical or
// horizontal list, finds the first/last visible item and scrolls to an item with an offset.
package android.support.v7.widget;

import android.content.Context;
import android.view.View;

public class LinearLayoutManager extends RecyclerView.LayoutManager {
    public static final int HORIZONTAL = 0;
    public static final int VERTICAL = 1;
    private final int orientation;

    public LinearLayoutManager(Context context) {
        this(context, VERTICAL, false);
    }

    public LinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        this.orientation = orientation;
    }

    @Override
    boolean vertical() {
        return orientation == VERTICAL;
    }

    public int findFirstVisibleItemPosition() {
        for (int i = 0; view != null && i < view.getChildCount(); i++) {
            if (view.isVisible(view.getChildAt(i))) {
                return i;
            }
        }
        return -1;
    }

    public int findLastVisibleItemPosition() {
        for (int i = view == null ? -1 : view.getChildCount() - 1; i >= 0; i--) {
            if (view.isVisible(view.getChildAt(i))) {
                return i;
            }
        }
        return -1;
    }

    public void scrollToPositionWithOffset(int position, int offset) {
        if (view != null) {
            view.scrollToPosition(position, offset, false);
        }
    }
}
