/*
 * Displays a horizontal strip of gallery thumbnails in a bottom popup, draws one selected item
 * with its own layout, and asks the caller for more data as the strip nears its end. The caller
 * feeds the list through setData, which also selects and scrolls to an index; taps on unselected
 * thumbnails move the highlight and report the position through ItemClickListener. While shown,
 * the hosting Activity's window is dimmed to alpha 0.8, and the dismiss listener restores it to 1.
 * Both paths cast a Context to Activity, so the popup must be built and anchored inside an
 * Activity.
 */
package cn.obronex.imageviewer.app.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.PointF;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.obronex.imageviewer.R;
import cn.obronex.imageviewer.app.gallery.GalleryDataSource;
import cn.obronex.imageviewer.config.DeviceUtils;
import cn.obronex.imageviewer.config.ImageLoader;

import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.List;

public class GalleryListPopup {
    private RecyclerView recyclerView;
    private GalleryAdapter adapter;
    private LinearLayoutManager layoutManager;
    private PopupWindow popup;
    /**
     * Optional; only the unselected-item holder calls it, when a thumbnail is tapped.
     */
    private ItemClickListener itemClickListener;
    /**
     * Optional; called from the scroll listener whenever the last visible position is near the end
     * of the list.
     */
    private LoadMoreListener loadMoreListener;

    public interface ItemClickListener {
        public void onItemClick(View view, int position);
    }

    public interface LoadMoreListener {
        public void onLoadMore();
    }

    public GalleryListPopup(final Context context) {
        ViewGroup contentView = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.pop_gallery_list, null);
        recyclerView = (RecyclerView) contentView.findViewById(R.id.recyclerView);
        AutoUtils.autoSize(contentView);
        // orientation 0: horizontal
        layoutManager = new LinearLayoutManager(context, 0, false);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new GalleryAdapter();
        recyclerView.setAdapter(adapter);
        // Full screen width and a height scaled by AutoUtils from 207; that same height drives the
        // scroll offsets computed in selectItem.
        popup = new PopupWindow(contentView, DeviceUtils.getScreenWidth(), AutoUtils.getPercentHeightSize(207));
        // Touchable and outside-touchable but not focusable, so it is told of touches outside its
        // window without taking input focus from the activity.
        popup.setOutsideTouchable(true);
        popup.setTouchable(true);
        popup.setFocusable(false);
        popup.setAnimationStyle(R.style.TranslatePopupSelfUDAnimation);
        popup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams params = ((Activity)context).getWindow().getAttributes();
                params.alpha = 1F;
                ((Activity)context).getWindow().setAttributes(params);
            }
        });
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Fires when the last visible index passes itemCount - 5; with 20 items that means
                // index 16 or higher. It runs on every onScrolled call while the condition holds,
                // so the listener can be called many times before new data arrives; with four or
                // fewer items any visible item qualifies.
                if (layoutManager.findLastVisibleItemPosition() > adapter.getItemCount() - 5) {
                    if (loadMoreListener != null) {
                        loadMoreListener.onLoadMore();
                    }
                }

            }
        });
    }

    public void dismiss() {
        popup.dismiss();
    }

    public void selectItem(int position) {
        adapter.selectItem(position);
    }

    public void show(View parent) {
        // Dimmed before showing; the dismiss listener is the only place alpha goes back to 1.
        WindowManager.LayoutParams params = ((Activity)parent.getContext()).getWindow().getAttributes();
        params.alpha = 0.8F;
        ((Activity)parent.getContext()).getWindow().setAttributes(params);
        popup.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
    }

    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void setLoadMoreListener(LoadMoreListener loadMoreListener) {
        this.loadMoreListener = loadMoreListener;
    }

    /**
     * setItems stores select and refreshes every row; selectItem then scrolls to it, provided
     * select lies inside the list.
     */
    public void setData(List<GalleryDataSource> data, int select) {
        adapter.setItems(data, select);
        selectItem(select);
    }

    public void refresh() {
        // Rebinds all rows from the list the adapter already holds, so changes made to that list
        // after setData appear only after this call.
        adapter.notifyDataSetChanged();
    }

    public boolean isShowing() {
        return popup.isShowing();
    }

    private class GalleryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        /**
         * Held by reference as passed to setItems; null until then, which getItemCount treats as
         * empty.
         */
        private List<GalleryDataSource> items;
        /**
         * The one position drawn with the selected layout; getItemViewType compares each position
         * against it.
         */
        private int selectedIndex;

        @Override
        public int getItemCount() {
            return items == null ? 0 : items.size();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // Each holder type has its own bind method, and the instanceof checks route to the
            // right one.
            GalleryDataSource source = items.get(position);
            if (holder instanceof SelectedViewHolder) {
                ((SelectedViewHolder)holder).bind(source);
            } else if (holder instanceof ItemViewHolder) {
                ((ItemViewHolder)holder).bind(source);
            }
        }

        public void setItems(List<GalleryDataSource> items, int select) {
            this.items = items;
            this.selectedIndex = select;
            this.notifyDataSetChanged();
        }

        @Override
        public int getItemViewType(int position) {
            // 1 picks the selected layout and 0 the normal one; onCreateViewHolder maps them back
            // to layouts.
            if (position == selectedIndex) {
                return 1;
            }
            return 0;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            // getItemViewType(int) only ever returns 0 or 1, so one branch always assigns holder.
            RecyclerView.ViewHolder holder = null;
            if (viewType == 1) {
                View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_gallery_list_selected, viewGroup, false);
                holder = new SelectedViewHolder(view);
            } else if (viewType == 0) {
                View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_gallery_list, viewGroup, false);
                holder = new ItemViewHolder(view);
            }
            return holder;
        }

        public void selectItem(int index) {
            // A null list or an out-of-range index leaves selection, scroll position and rows
            // unchanged.
            if (items == null) {
                return;
            }
            if (index >=0 && index < items.size()) {
                int preSelectedIndex = selectedIndex;
                this.selectedIndex = index;
                GalleryDataSource source = items.get(index);

                // The offset moves the item's start left of the list's start by half a computed
                // width: popup height times position/count, halved again for type 2001, or 0.74 of
                // the height when position or count is not positive. With height 200, position 3,
                // count 4: -(3*200/4/2) = -75; for type 2001 it is -37.5, truncated to -37; in the
                // fallback it is -74.
                int scrollDistance = 0;
                // items of type 2001 are shown at half their width
                if (source.getPicture().getType() == 2001) {
                    scrollDistance = -(int) (1F * source.getPosition() * popup.getHeight() / source.getCount() / 2 / 2F);
                } else if (source.getPosition() > 0 && source.getCount() > 0) {
                    scrollDistance = -(int) (1F * source.getPosition() * popup.getHeight() / source.getCount() / 2F);
                } else {
                    scrollDistance = -(int) (popup.getHeight() * 0.74D / 2D);
                }
                layoutManager.scrollToPositionWithOffset(index, scrollDistance);
                // Both the old and the new index are passed, because getItemViewType() now returns a different
                // view type for each.
                notifyItemChanged(preSelectedIndex);
                notifyItemChanged(selectedIndex);
            }

        }

        /**
         * Holder for the selected position; it binds exactly like ItemViewHolder but uses its own
         * layout and sets no click handler.
         */
        private class SelectedViewHolder extends RecyclerView.ViewHolder {

            private SimpleDraweeView image;
            private TextView countText;

            public SelectedViewHolder(View itemView) {
                super(itemView);
                AutoUtils.autoSize(itemView);
                image = (SimpleDraweeView) itemView.findViewById(R.id.image);
                countText = (TextView) itemView.findViewById(R.id.count);
            }

            public void bind(GalleryDataSource source) {
                if (source.getPicture().getType() == 2001) {
                    // The width-to-height ratio is half of position/count, and a focus crop pinned
                    // to the left edge at vertical centre keeps the left part of the picture in
                    // the narrower frame.
                    image.setAspectRatio(0.5F * source.getPosition() / source.getCount());
                    com.facebook.drawee.generic.GenericDraweeHierarchy hierarchy = image.getHierarchy();
                    hierarchy.setActualImageScaleType(ScalingUtils.ScaleType.FOCUS_CROP);
                    hierarchy.setActualImageFocusPoint(new PointF(0F, 0.5F));
                    image.setHierarchy(hierarchy);
                } else if (source.getPosition() > 0 && source.getCount() > 0) {
                    // position/count is used as width over height; when either is zero or negative
                    // the fixed 0.74 ratio applies instead.
                    image.setAspectRatio(1F * source.getPosition() / source.getCount());
                } else {
                    image.setAspectRatio(0.74F);
                }

                // The count label shows the source id and is removed from the layout when the id
                // is empty or null.
                if (TextUtils.isEmpty(source.getId())) {
                    countText.setVisibility(View.GONE);
                } else {
                    countText.setVisibility(View.VISIBLE);
                    countText.setText(source.getId());
                }
                // The image is requested at a fixed AutoUtils-scaled size of 107 square, whatever
                // aspect ratio was set above.
                ImageLoader.loadSourceResized(image, source.getPicture(), AutoUtils.getPercentWidthSize(107), AutoUtils.getPercentWidthSize(107));
            }

        }

        /**
         * Holder for every non-selected position; only these respond to taps.
         */
        private class ItemViewHolder extends RecyclerView.ViewHolder {
            private SimpleDraweeView image;
            private TextView countText;

            public ItemViewHolder(View itemView) {
                super(itemView);
                AutoUtils.autoSize(itemView);
                image = (SimpleDraweeView) itemView.findViewById(R.id.image);
                countText = (TextView) itemView.findViewById(R.id.count);
            }

            public void bind(GalleryDataSource source) {
                if (source.getPicture().getType() == 2001) {
                    image.setAspectRatio(0.5F * source.getPosition() / source.getCount());
                    com.facebook.drawee.generic.GenericDraweeHierarchy hierarchy = image.getHierarchy();
                    hierarchy.setActualImageScaleType(ScalingUtils.ScaleType.FOCUS_CROP);
                    hierarchy.setActualImageFocusPoint(new PointF(0F, 0.5F));
                    image.setHierarchy(hierarchy);
                } else if (source.getPosition() > 0 && source.getCount() > 0) {
                    image.setAspectRatio(1F * source.getPosition() / source.getCount());
                } else {
                    image.setAspectRatio(0.74F);
                }

                if (TextUtils.isEmpty(source.getId())) {
                    countText.setVisibility(View.GONE);
                } else {
                    countText.setVisibility(View.VISIBLE);
                    countText.setText(source.getId());
                }
                ImageLoader.loadSourceResized(image, source.getPicture(), AutoUtils.getPercentWidthSize(107), AutoUtils.getPercentWidthSize(107));
                // Set on every bind, replacing the listener left from the holder's previous
                // position.
                this.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Both the old and the tapped rows are notified so they swap layouts, then
                        // the tapped item is scrolled so its start sits half the image's current
                        // width left of the list start.
                        int preIndex = selectedIndex;
                        selectedIndex = ItemViewHolder.this.getAdapterPosition();
                        GalleryAdapter.this.notifyItemChanged(preIndex);
                        GalleryAdapter.this.notifyItemChanged(selectedIndex);
                        layoutManager.scrollToPositionWithOffset(ItemViewHolder.this.getAdapterPosition(), 0 - image.getWidth() / 2);
                        if (itemClickListener != null) {
                            // Reports the adapter position after the highlight has moved, so the
                            // listener sees the new selection already applied.
                            itemClickListener.onItemClick(v, ItemViewHolder.this.getAdapterPosition());
                        }

                    }
                });
            }

        }


    }
}
