/*
 * Feeds a RecyclerView a list of PhotoItem entries followed by one load-more footer row, leaving
 * subclasses to create and bind the item rows. The owner hands in data through setItems or
 * appendItems and reports paging through setHasMore and showLoadMoreError. Each of those updates
 * the shared footer state and refreshes only the last position, and onBindViewHolder then pushes
 * that state into LoadMoreViewHolder. getItemViewType marks the last position as the footer, and
 * the attach hooks widen that row across every column of a GridLayoutManager or
 * StaggeredGridLayoutManager.
 */
package cn.obronex.imageviewer.app.categories;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.obronex.imageviewer.R;
import cn.obronex.imageviewer.data.PhotoItem;

import java.util.List;

public abstract class BaseCategoryAdapter extends RecyclerView.Adapter {

    /**
     * Held by reference, not copied: appendItems adds into this same list, so the caller's list
     * grows with it. Null means nothing has been set, and the adapter then reports zero rows.
     */
    private List<PhotoItem> items;

    /**
     * When true, one extra footer row follows the items; getItemCount, getItemViewType and both
     * span hooks key off it.
     */
    private boolean loadMoreEnabled = true;

    /**
     * One of the LoadMoreViewHolder states, kept in the adapter so a recycled footer is rebound to
     * the right state.
     */
    private int loadMoreState = LoadMoreViewHolder.STATE_LOADING;

    private View.OnClickListener retryListener;

    /**
     * Read by subclass view holders when a row is tapped; while it is null, taps are ignored.
     */
    protected OnItemClickListener listener;

    protected abstract RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent, int viewType);

    protected abstract void bindItemViewHolder(RecyclerView.ViewHolder holder, int position);

    @Override
    public int getItemCount() {
        // With no list there is no footer either. Example: 20 items with the footer enabled gives
        // 21 rows, and the footer sits at position 20.
        return items == null ? 0 : loadMoreEnabled ? items.size() + 1 : items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The footer takes its state from the adapter on every bind. All other holders go to the
        // subclass with the adapter position, which for item rows equals the index in items.
        if (holder instanceof LoadMoreViewHolder) {
            ((LoadMoreViewHolder) holder).setLoadMoreState(loadMoreState);
        } else {
            bindItemViewHolder(holder, position);
        }
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        if (loadMoreEnabled) {
            RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
            // Only a GridLayoutManager already set on the RecyclerView when the adapter is
            // attached gets this lookup, so the manager has to be set before setAdapter.
            if (layoutManager instanceof GridLayoutManager) {
                final GridLayoutManager gridLayoutManager = (GridLayoutManager) layoutManager;
                // The load-more footer spans the whole row of the grid
                gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                    @Override
                    public int getSpanSize(int position) {
                        // Example: in a 3-column grid the footer takes span 3 and fills a row by
                        // itself, while each item takes 1.
                        return (getItemViewType(position) == TYPE_LOAD_MORE) ?
                                gridLayoutManager.getSpanCount() : 1;
                    }
                });
            }
        }
    }

    public void setRetryListener(View.OnClickListener listener) {
        retryListener = listener;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public void showLoadMoreError(Throwable error) {
        if (loadMoreEnabled) {
            // The error footer picks up retryListener when it is bound, so tapping its text runs
            // whatever listener is set at that time.
            loadMoreState = LoadMoreViewHolder.STATE_ERROR;
            // The footer is always the last row, so only that row is redrawn.
            notifyItemChanged(getItemCount() - 1);
        }
    }

    public void setItems(List<PhotoItem> list) {
        items = list;
        notifyDataSetChanged();
    }

    public void setHasMore(boolean hasMore) {
        if (loadMoreEnabled) {
            int lastState = loadMoreState;
            // The presenter passes its completion flag here, so true shows the no-more footer and
            // false the loading spinner.
            loadMoreState = hasMore ? LoadMoreViewHolder.STATE_NO_MORE : LoadMoreViewHolder.STATE_LOADING;
            // An unchanged state skips the refresh, so repeated appends don't keep rebinding the
            // footer.
            if (lastState != loadMoreState) {
                notifyItemChanged(getItemCount() - 1);
            }
        }
    }

    /**
     * This is the only viewType subclasses receive in createItemViewHolder.
     */
    public final static int TYPE_ITEM = 1111;

    private final static int TYPE_LOAD_MORE = 1112;

    @Override
    public int getItemViewType(int position) {
        // Example: with 20 items the count is 21, so position 20 is the footer and positions 0 to
        // 19 are items.
        return (loadMoreEnabled && position == getItemCount() - 1) ? TYPE_LOAD_MORE : TYPE_ITEM;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        if (viewType == TYPE_LOAD_MORE) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.footer_tag_load_more, parent, false);
            holder = new LoadMoreViewHolder(v);
        } else {
            holder = createItemViewHolder(parent, viewType);
        }
        return holder;
    }

    protected class LoadMoreViewHolder extends RecyclerView.ViewHolder {

        private final ProgressBar progressBar;

        private final LinearLayout noMoreContainer;

        private final LinearLayout loadingContainer;

        private final TextView loadingText;

        private final TextView noMoreText;

        private static final int STATE_LOADING = 100;

        private static final int STATE_NO_MORE = 101;

        private static final int STATE_ERROR = 102;

        public LoadMoreViewHolder(View view) {
            super(view);
            com.zhy.autolayout.utils.AutoUtils.auto(view);
            this.loadingContainer = view.findViewById(R.id.ll_loading);
            this.progressBar = loadingContainer.findViewById(R.id.pb_load_more);
            this.loadingText = loadingContainer.findViewById(R.id.tv_load_more_title);
            this.noMoreContainer = view.findViewById(R.id.ll_no_more_tips);
            this.noMoreText = noMoreContainer.findViewById(R.id.text);
        }

        public void setLoadMoreState(int state) {
            // The no-more and error states share one text view. Any value other than the three
            // constants leaves the views as they were.
            switch (state) {
                case STATE_LOADING:
                    loadingContainer.setVisibility(View.VISIBLE);
                    progressBar.setVisibility(View.VISIBLE);
                    noMoreContainer.setVisibility(View.INVISIBLE);
                    loadingText.setText("正在加载更多");
                    break;
                case STATE_NO_MORE:
                    loadingContainer.setVisibility(View.INVISIBLE);
                    progressBar.setVisibility(View.GONE);
                    noMoreContainer.setVisibility(View.VISIBLE);
                    noMoreText.setText("看完啦～");
                    // Clearing the listener keeps a footer that was showing the error state from
                    // still retrying once it shows no-more.
                    noMoreText.setOnClickListener(null);
                    break;
                case STATE_ERROR:
                    loadingContainer.setVisibility(View.INVISIBLE);
                    progressBar.setVisibility(View.GONE);
                    noMoreContainer.setVisibility(View.VISIBLE);
                    noMoreText.setText("加载更多失败，点击重试");
                    // Tapping the error text calls the listener given to setRetryListener; while
                    // none is set, the tap does nothing.
                    noMoreText.setOnClickListener(retryListener);
                    break;
            }
        }

    }

    public List<PhotoItem> getItems() {
        return items;
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
    }

    /**
     * Adds the new page into the current list in place and redraws every row. A null current list
     * adopts the incoming one as is; a null incoming list changes nothing.
     */
    public void appendItems(List<PhotoItem> list) {
        if (items == null) {
            items = list;
            notifyDataSetChanged();
        } else if (list == null) {

        } else {
            int size;
            if (items.isEmpty()) {
                items.addAll(list);
                notifyDataSetChanged();
            } else {
                size = items.size() - 1;
                items.addAll(list);
                notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        int position = holder.getLayoutPosition();
        // Only the last row matters here. When the footer is attached inside a
        // StaggeredGridLayoutManager, its layout params are marked full-span, so it stretches
        // across all columns instead of sitting in one.
        if (position == 0 || position == getItemCount() - 1) {
            // The load-more footer spans all columns of a staggered grid
            if (loadMoreEnabled && position == getItemCount() - 1) {
                ViewGroup.LayoutParams layoutParams = holder.itemView.getLayoutParams();
                if (layoutParams != null && layoutParams instanceof StaggeredGridLayoutManager.LayoutParams) {
                    StaggeredGridLayoutManager.LayoutParams params = (StaggeredGridLayoutManager.LayoutParams) layoutParams;
                    params.setFullSpan(true);
                    holder.itemView.setLayoutParams(params);
                }
            }
        }
    }

    /**
     * Implemented by the owner; position is the adapter position of the tapped item row.
     */
    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

}
