// Stand-in for recyclerview-v7's RecyclerView and its nested types: a ViewGroup that creates and binds a holder for
// every item of its adapter (no recycling), lays them out as its layout manager says (list, grid with span sizes or
// staggered grid, vertical or horizontal) with the item decorations' offsets, scrolls by drag and fling, and tells its
// scroll listeners, also after a layout pass that changed the items shown. The notify calls rebind the items on the
// next layout.
package android.support.v7.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.OverScroller;

import java.util.ArrayList;
import java.util.List;

public class RecyclerView extends ViewGroup {
    private Adapter adapter;
    private LayoutManager layout;
    private final List<ViewHolder> holders = new ArrayList<>();
    private final List<ItemDecoration> decorations = new ArrayList<>();
    private final List<OnScrollListener> scrollListeners = new ArrayList<>();
    private final State state = new State();
    private boolean dataChanged;
    /** Length of the laid-out items along the scroll axis, padding included. */
    private int contentLength;
    private int pendingPosition = -1;
    private int pendingOffset;
    /** The first and last item shown after the last layout pass. */
    private int firstShown = -1;
    private int lastShown = -1;
    private final OverScroller scroller;
    private final int touchSlop;
    private final int minFling;
    private final int maxFling;
    private VelocityTracker velocity;
    private float downPos;
    private float lastPos;
    private boolean dragging;

    public RecyclerView(Context context) {
        this(context, null);
    }

    public RecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        scroller = new OverScroller(context);
        ViewConfiguration config = ViewConfiguration.get(context);
        touchSlop = config.getScaledTouchSlop();
        minFling = config.getScaledMinimumFlingVelocity();
        maxFling = config.getScaledMaximumFlingVelocity();
    }

    public void setLayoutManager(LayoutManager layoutManager) {
        layout = layoutManager;
        layout.view = this;
        requestLayout();
    }

    public LayoutManager getLayoutManager() {
        return layout;
    }

    public void setAdapter(Adapter newAdapter) {
        if (adapter != null) {
            adapter.views.remove(this);
            adapter.onDetachedFromRecyclerView(this);
        }
        removeAllViews();
        holders.clear();
        adapter = newAdapter;
        if (adapter != null) {
            adapter.views.add(this);
            adapter.onAttachedToRecyclerView(this);
        }
        dataChanged();
    }

    public Adapter getAdapter() {
        return adapter;
    }

    /**
     * Ignored here; the real RecyclerView keeps the flag so that adapter changes need not relayout
     * it when its size cannot change.
     */
    public void setHasFixedSize(boolean hasFixedSize) {
    }

    public void addItemDecoration(ItemDecoration decoration) {
        decorations.add(decoration);
        requestLayout();
    }

    public void addOnScrollListener(OnScrollListener listener) {
        scrollListeners.add(listener);
    }

    public void scrollToPosition(int position) {
        scrollToPosition(position, 0, false);
    }

    /**
     * Runs on this view's own scroller; the real widget hands smooth scrolls to its layout
     * manager.
     */
    public void smoothScrollToPosition(int position) {
        scrollToPosition(position, 0, true);
    }

    /** The children stand in item order. */
    public int getChildAdapterPosition(View child) {
        return indexOfChild(child);
    }

    void dataChanged() {
        dataChanged = true;
        requestLayout();
    }

    /**
     * A holder whose type still matches is rebound at once, not on the next layout pass as in the
     * real widget; otherwise all items are rebound there.
     */
    void itemChanged(int position) {
        if (!dataChanged && position < holders.size() && holders.get(position).type == adapter.getItemViewType(position)) {
            adapter.onBindViewHolder(holders.get(position), position);
        } else {
            dataChanged();
        }
    }

    /** Makes the children match the adapter: keeps the holder of an item whose view type stayed, and binds every item. */
    private void bindItems() {
        dataChanged = false;
        int count = adapter == null ? 0 : adapter.getItemCount();
        for (int i = 0; i < count; i++) {
            int type = adapter.getItemViewType(i);
            ViewHolder holder = i < holders.size() ? holders.get(i) : null;
            boolean created = holder == null || holder.type != type;
            if (created) {
                holder = adapter.onCreateViewHolder(this, type);
                holder.type = type;
                if (i < holders.size()) {
                    removeViewInLayout(holders.get(i).itemView);
                    holders.set(i, holder);
                } else {
                    holders.add(holder);
                }
                ViewGroup.LayoutParams params = holder.itemView.getLayoutParams();
                addViewInLayout(holder.itemView, i, checkLayoutParams(params) ? params
                        : params == null ? generateDefaultLayoutParams() : generateLayoutParams(params), true);
            }
            holder.position = i;
            adapter.onBindViewHolder(holder, i);
            if (created) {
                // Called once, when the holder is made, even if this view is in no window; the
                // real widget calls it each time an item view is attached to the window.
                adapter.onViewAttachedToWindow(holder);
            }
        }
        while (holders.size() > count) {
            removeViewInLayout(holders.remove(holders.size() - 1).itemView);
        }
    }

    boolean vertical() {
        return layout == null || layout.vertical();
    }

    /**
     * Places the items in lanes (the spans across the scroll axis): a grid starts a new row when an item's span size
     * no longer fits, a staggered grid puts each item into its shortest lane, and a full-span item below all lanes.
     */
    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        if (dataChanged) {
            bindItems();
        }
        boolean vertical = vertical();
        int crossSpec = vertical ? widthSpec : heightSpec;
        int crossMode = MeasureSpec.getMode(crossSpec);
        int cross = MeasureSpec.getSize(crossSpec) - (vertical ? getPaddingLeft() + getPaddingRight() : getPaddingTop() + getPaddingBottom());
        int spans = layout == null ? 1 : layout.spans();
        boolean staggered = layout != null && layout.staggered();
        int[] lanes = new int[spans];
        int column = 0;
        int rowStart = 0;
        int crossExtent = 0;
        Rect offsets = new Rect();
        Rect decor = new Rect();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            LayoutParams lp = (LayoutParams) child.getLayoutParams();
            int span = Math.max(1, Math.min(spans, layout == null ? 1 : layout.spanSize(i, lp)));
            int lane;
            int start;
            if (staggered) {
                lane = span == spans ? 0 : shortest(lanes);
                start = span == spans ? longest(lanes) : lanes[lane];
            } else {
                if (column + span > spans) {
                    column = 0;
                }
                lane = column;
                column += span;
                if (lane == 0) {
                    rowStart = longest(lanes);
                }
                start = rowStart;
            }
            decor.setEmpty();
            for (ItemDecoration decoration : decorations) {
                offsets.setEmpty();
                decoration.getItemOffsets(offsets, child, this, state);
                decor.set(decor.left + offsets.left, decor.top + offsets.top, decor.right + offsets.right, decor.bottom + offsets.bottom);
            }
            int left = decor.left + lp.leftMargin;
            int top = decor.top + lp.topMargin;
            int across = left + decor.right + lp.rightMargin;
            int down = top + decor.bottom + lp.bottomMargin;
            int cellMode = crossMode == MeasureSpec.UNSPECIFIED ? crossMode : spans > 1 ? MeasureSpec.EXACTLY : crossMode;
            int cell = MeasureSpec.makeMeasureSpec(crossMode == MeasureSpec.UNSPECIFIED ? 0 : cross * span / spans, cellMode);
            int free = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            int cellStart = crossMode == MeasureSpec.UNSPECIFIED ? 0 : cross * lane / spans;
            if (vertical) {
                child.measure(getChildMeasureSpec(cell, across, lp.width), getChildMeasureSpec(free, down, lp.height));
                lp.x = cellStart + left;
                lp.y = start + top;
                crossExtent = Math.max(crossExtent, cellStart + across + child.getMeasuredWidth());
                start += down + child.getMeasuredHeight();
            } else {
                child.measure(getChildMeasureSpec(free, across, lp.width), getChildMeasureSpec(cell, down, lp.height));
                lp.x = start + left;
                lp.y = cellStart + top;
                crossExtent = Math.max(crossExtent, cellStart + down + child.getMeasuredHeight());
                start += across + child.getMeasuredWidth();
            }
            lp.lane = lane;
            lp.span = span;
            for (int k = lane; k < lane + span; k++) {
                lanes[k] = Math.max(lanes[k], start);
            }
        }
        if (vertical) {
            contentLength = longest(lanes) + getPaddingTop() + getPaddingBottom();
            setMeasuredDimension(resolveSize(crossExtent + getPaddingLeft() + getPaddingRight(), widthSpec),
                    resolveSize(contentLength, heightSpec));
        } else {
            contentLength = longest(lanes) + getPaddingLeft() + getPaddingRight();
            setMeasuredDimension(resolveSize(contentLength, widthSpec),
                    resolveSize(crossExtent + getPaddingTop() + getPaddingBottom(), heightSpec));
        }
    }

    private static int shortest(int[] lanes) {
        int best = 0;
        for (int k = 1; k < lanes.length; k++) {
            if (lanes[k] < lanes[best]) {
                best = k;
            }
        }
        return best;
    }

    private static int longest(int[] lanes) {
        int max = 0;
        for (int lane : lanes) {
            max = Math.max(max, lane);
        }
        return max;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            LayoutParams lp = (LayoutParams) child.getLayoutParams();
            int left = getPaddingLeft() + lp.x;
            int top = getPaddingTop() + lp.y;
            child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
        }
        if (pendingPosition >= 0) {
            scrollToPending(false);
        } else {
            scrollToClamped(scrollPosition());
        }
        // As the real one, a layout pass that changed the items shown reports a scroll of (0, 0).
        int first = -1;
        int last = -1;
        for (int i = 0; i < getChildCount(); i++) {
            if (isVisible(getChildAt(i))) {
                first = first < 0 ? i : first;
                last = i;
            }
        }
        if (first != firstShown || last != lastShown) {
            firstShown = first;
            lastShown = last;
            scrolled(0, 0);
        }
    }

    void scrollToPosition(int position, int offset, boolean smooth) {
        pendingPosition = position;
        pendingOffset = offset;
        if (dataChanged || isLayoutRequested()) {
            requestLayout();
        } else {
            scrollToPending(smooth);
        }
    }

    private void scrollToPending(boolean smooth) {
        int position = pendingPosition;
        pendingPosition = -1;
        if (position < 0 || position >= getChildCount()) {
            return;
        }
        View child = getChildAt(position);
        int target = vertical() ? child.getTop() - getPaddingTop() - pendingOffset : child.getLeft() - getPaddingLeft() - pendingOffset;
        if (smooth) {
            int by = Math.max(0, Math.min(target, maxScroll())) - scrollPosition();
            scroller.startScroll(getScrollX(), getScrollY(), vertical() ? 0 : by, vertical() ? by : 0);
            postInvalidateOnAnimation();
        } else {
            scroller.forceFinished(true);
            scrollToClamped(target);
        }
    }

    private int scrollPosition() {
        return vertical() ? getScrollY() : getScrollX();
    }

    private int maxScroll() {
        return Math.max(0, contentLength - (vertical() ? getHeight() : getWidth()));
    }

    private void scrollToClamped(int position) {
        position = Math.max(0, Math.min(position, maxScroll()));
        if (vertical()) {
            scrollTo(0, position);
        } else {
            scrollTo(position, 0);
        }
    }

    /** True when the view child lies (partly) inside the visible area. */
    boolean isVisible(View child) {
        int from = scrollPosition();
        int to = from + (vertical() ? getHeight() - getPaddingBottom() : getWidth() - getPaddingRight());
        from += vertical() ? getPaddingTop() : getPaddingLeft();
        return vertical() ? child.getBottom() > from && child.getTop() < to : child.getRight() > from && child.getLeft() < to;
    }

    @Override
    protected int computeVerticalScrollRange() {
        return vertical() ? contentLength : super.computeVerticalScrollRange();
    }

    @Override
    protected int computeHorizontalScrollRange() {
        return vertical() ? super.computeHorizontalScrollRange() : contentLength;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        return track(e);
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        track(e);
        return dragging || maxScroll() > 0;
    }

    private boolean track(MotionEvent e) {
        if (velocity == null) {
            velocity = VelocityTracker.obtain();
        }
        velocity.addMovement(e);
        float position = vertical() ? e.getY() : e.getX();
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                scroller.forceFinished(true);
                downPos = position;
                lastPos = position;
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (!dragging && Math.abs(position - downPos) > touchSlop && maxScroll() > 0) {
                    dragging = true;
                    lastPos = position;
                    if (getParent() != null) {
                        getParent().requestDisallowInterceptTouchEvent(true);
                    }
                }
                if (dragging) {
                    scrollToClamped(scrollPosition() + (int) (lastPos - position));
                    lastPos = position;
                }
                break;
            case MotionEvent.ACTION_UP:
                if (dragging) {
                    velocity.computeCurrentVelocity(1000, maxFling);
                    int speed = (int) -(vertical() ? velocity.getYVelocity() : velocity.getXVelocity());
                    if (Math.abs(speed) > minFling) {
                        if (vertical()) {
                            scroller.fling(0, getScrollY(), 0, speed, 0, 0, 0, maxScroll());
                        } else {
                            scroller.fling(getScrollX(), 0, speed, 0, 0, maxScroll(), 0, 0);
                        }
                        postInvalidateOnAnimation();
                    }
                }
                // fall through
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                velocity.recycle();
                velocity = null;
                break;
            default:
                break;
        }
        return dragging;
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            scrollTo(scroller.getCurrX(), scroller.getCurrY());
            postInvalidateOnAnimation();
        }
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        scrolled(l - oldl, t - oldt);
    }

    private void scrolled(int dx, int dy) {
        for (OnScrollListener listener : new ArrayList<>(scrollListeners)) {
            listener.onScrolled(this, dx, dy);
        }
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        return p instanceof LayoutParams && (layout == null || layout.params(p) == p);
    }

    @Override
    protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
        return generateLayoutParams(new ViewGroup.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    @Override
    protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        return layout == null ? new LayoutParams(p) : layout.params(p);
    }

    @Override
    public ViewGroup.LayoutParams generateLayoutParams(AttributeSet attrs) {
        return generateLayoutParams(new LayoutParams(getContext(), attrs));
    }

    public abstract static class Adapter<VH extends ViewHolder> {
        final List<RecyclerView> views = new ArrayList<>();

        /**
         * Not abstract here, unlike the real Adapter, which leaves getItemCount,
         * onCreateViewHolder and onBindViewHolder abstract.
         */
        public int getItemCount() {
            return 0;
        }

        public VH onCreateViewHolder(ViewGroup parent, int viewType) {
            return null;
        }

        public void onBindViewHolder(VH holder, int position) {
        }

        public int getItemViewType(int position) {
            return 0;
        }

        public void notifyDataSetChanged() {
            for (RecyclerView view : views) {
                view.dataChanged();
            }
        }

        public void notifyItemChanged(int position) {
            for (RecyclerView view : views) {
                view.itemChanged(position);
            }
        }

        public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        }

        public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        }

        public void onViewAttachedToWindow(VH holder) {
        }
    }

    public abstract static class ViewHolder {
        public final View itemView;
        int position = -1;
        int type;

        public ViewHolder(View itemView) {
            if (itemView == null) {
                throw new IllegalArgumentException("itemView may not be null");
            }
            this.itemView = itemView;
        }

        public final int getLayoutPosition() {
            return position;
        }

        /**
         * The same as the layout position here; in the real widget it can differ, or be
         * NO_POSITION, while adapter changes await a layout pass.
         */
        public final int getAdapterPosition() {
            return position;
        }

        public final int getItemViewType() {
            return type;
        }
    }

    /** RecyclerView.LayoutManager: tells the RecyclerView its orientation and lanes. */
    public abstract static class LayoutManager {
        RecyclerView view;

        public int getItemCount() {
            return view == null || view.adapter == null ? 0 : view.adapter.getItemCount();
        }

        boolean vertical() {
            return true;
        }

        int spans() {
            return 1;
        }

        int spanSize(int position, LayoutParams params) {
            return 1;
        }

        boolean staggered() {
            return false;
        }

        /** The layout params the items carry under this manager. */
        LayoutParams params(ViewGroup.LayoutParams source) {
            return source instanceof LayoutParams ? (LayoutParams) source : new LayoutParams(source);
        }
    }

    public static class LayoutParams extends MarginLayoutParams {
        int x;
        int y;
        int lane;
        int span;

        public LayoutParams(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        public LayoutParams(ViewGroup.LayoutParams source) {
            super(source);
            if (source instanceof MarginLayoutParams) {
                MarginLayoutParams margins = (MarginLayoutParams) source;
                setMargins(margins.leftMargin, margins.topMargin, margins.rightMargin, margins.bottomMargin);
            }
        }
    }

    public abstract static class ItemDecoration {
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, State state) {
            outRect.set(0, 0, 0, 0);
        }
    }

    public static class State {
    }

    public abstract static class OnScrollListener {
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        }
    }
}
