// Stand-in for recyclerview-v7's StaggeredGridLayoutManager: each item goes into the shortest of getSpanCount() lanes,
// a full-span item below all of them; findFirst/LastVisibleItemPositions find each lane's first/last visible item.
package android.support.v7.widget;

import android.view.View;
import android.view.ViewGroup;

public class StaggeredGridLayoutManager extends RecyclerView.LayoutManager {
    public static final int HORIZONTAL = 0;
    public static final int VERTICAL = 1;
    private final int spanCount;
    private final int orientation;

    public StaggeredGridLayoutManager(int spanCount, int orientation) {
        this.spanCount = spanCount;
        this.orientation = orientation;
    }

    public int getSpanCount() {
        return spanCount;
    }

    public int[] findFirstVisibleItemPositions(int[] into) {
        return visible(into, true);
    }

    public int[] findLastVisibleItemPositions(int[] into) {
        return visible(into, false);
    }

    private int[] visible(int[] into, boolean first) {
        // A too-short array is replaced here, whereas the real manager throws
        // IllegalArgumentException when into is shorter than the span count.
        if (into == null || into.length < spanCount) {
            into = new int[spanCount];
        }
        java.util.Arrays.fill(into, -1);
        for (int i = 0; view != null && i < view.getChildCount(); i++) {
            View child = view.getChildAt(i);
            RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) child.getLayoutParams();
            if (view.isVisible(child)) {
                for (int k = lp.lane; k < lp.lane + lp.span; k++) {
                    if (!first || into[k] == -1) {
                        into[k] = i;
                    }
                }
            }
        }
        return into;
    }

    @Override
    boolean vertical() {
        return orientation == VERTICAL;
    }

    @Override
    int spans() {
        return spanCount;
    }

    @Override
    boolean staggered() {
        return true;
    }

    @Override
    int spanSize(int position, RecyclerView.LayoutParams params) {
        return params instanceof LayoutParams && ((LayoutParams) params).fullSpan ? spanCount : 1;
    }

    @Override
    RecyclerView.LayoutParams params(ViewGroup.LayoutParams source) {
        return source instanceof LayoutParams ? (LayoutParams) source : new LayoutParams(source);
    }

    public static class LayoutParams extends RecyclerView.LayoutParams {
        boolean fullSpan;

        public LayoutParams(ViewGroup.LayoutParams source) {
            super(source);
        }

        public void setFullSpan(boolean fullSpan) {
            this.fullSpan = fullSpan;
        }
    }
}
