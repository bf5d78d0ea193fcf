/*
 * Shows items from a ContentLoader in a three-column grid of vertical rectangular cards with an
 * image, an optional badge, a title and two extra lines. It can also show blank placeholder cells
 * before data arrives. The constructor builds the RecyclerView and starts the load. The result
 * replaces the adapter's list, while an error is only printed. Clicks reach the listener from
 * setListener together with the whole list and the current position.
 */
package cn.obronex.imageviewer.app.modules;

import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.obronex.api.image.Image;
import cn.obronex.imageviewer.R;
import cn.obronex.imageviewer.app.view.ViewportScaleType;
import cn.obronex.imageviewer.config.ImageLoader;
import cn.obronex.imageviewer.config.ListItemFactory;
import cn.obronex.imageviewer.data2.PairCallback;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

public class RectGridModule implements ContentModule {

    private Context context;
    private ContentLoader dataSource;
    private RecyclerView root;
    private ItemAdapter adapter;
    /**
     * When true and the count follows the list, empty placeholder cells fill the grid until items
     * arrive.
     */
    private boolean placeholderEnabled;
    /**
     * Used by the adapter as a fixed item count, not as a span count; -1 means the count follows
     * the list and allows placeholders.
     */
    private int columns = -1;
    private OnItemClickListener listener;

    public RectGridModule(Context context, ContentLoader dataSource, int columns) {
        this.context = context;
        this.dataSource = dataSource;
        this.columns = columns;
        setup();
    }

    private void setup() {
        root = (RecyclerView) LayoutInflater.from(context).inflate(R.layout.layout_recycler_view, null);
        // The span count is always 3, whatever the columns argument is.
        root.setLayoutManager(new GridLayoutManager(context, 3));
        // Nested scrolling is off so the grid scrolls with its enclosing container instead of on
        // its own.
        root.setNestedScrollingEnabled(false);
        adapter = new ItemAdapter(columns);
        root.setAdapter(adapter);
        dataSource.load(new PairCallback<ContentLoader, List<ContentItem>>() {
            @Override
            public void onResult(ContentLoader pair, List<ContentItem> item) {
                adapter.setItems(item);
            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
            }
        });
    }

    @Override
    public View getView() {
        return root;
    }

    @Override
    public void setListener(final OnItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * Changes no views by itself; the adapter reads the flag the next time it counts its items.
     */
    public void setPlaceholderEnabled(boolean enable) {
        this.placeholderEnabled = enable;
    }

    private class ItemAdapter extends RecyclerView.Adapter {

        private List<ContentItem> items;
        private int fixedCount = -1;

        public ItemAdapter(int fixedCount) {
            this.fixedCount = fixedCount;
        }

        @Override
        public int getItemCount() {
            int result;

            // A fixed count ignores placeholders entirely. Otherwise, with placeholders on and
            // items null the count is 12; after setItems with 5 items it is 5; after setItems with
            // an empty list it goes back to 12.
            if (fixedCount != -1) {
                result = fixedCount;
            } else {
                result = items == null ? 0 : items.size();

                // show placeholder cells while no data has arrived
                if (placeholderEnabled && result == 0) {
                    result = 12;
                }
            }

            return result;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

            // Placeholder cells and any positions past the list are never bound, so they show the
            // plain inflated layout.
            if (items != null && items.size() > position && (holder instanceof ItemViewHolder)) {
                ((ItemViewHolder) holder).bind(items);
            }
        }

        public void setItems(List<ContentItem> items) {
            this.items = items;
            notifyDataSetChanged();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_module_content_grid_vertical_rect, parent, false);

            return new ItemViewHolder(view);
        }
    }

    private class ItemViewHolder extends RecyclerView.ViewHolder {

        private SimpleDraweeView image, tag;
        private TextView title, extra1View, extra2View;
        private View mask;

        public ItemViewHolder(View view) {
            super(view);
            com.zhy.autolayout.utils.AutoUtils.auto(view);
            image = (SimpleDraweeView) view.findViewById(R.id.image);
            tag = (SimpleDraweeView) view.findViewById(R.id.tag);
            title = (TextView) view.findViewById(R.id.title);
            extra1View = (TextView) view.findViewById(R.id.extra1);
            extra2View = (TextView) view.findViewById(R.id.extra2);
            mask = view.findViewById(R.id.mask);
        }

        public void bind(final List<ContentItem> items) {
            final ContentItem item = items.get(getAdapterPosition());
            Image img = item.image;

            // The width is a third of the 720-unit design width, one per column, and the height is
            // 270 units, both scaled by AutoUtils.
            ImageLoader.loadSourceResized(image, img, com.zhy.autolayout.utils.AutoUtils.getPercentWidthSize(720) / 3,
                    com.zhy.autolayout.utils.AutoUtils.getPercentHeightSize(270));

            // Type 2001 gets the ViewportScaleType instance and anything else, null included, gets
            // center crop. This is reset on every bind because holders are reused.
            if (img != null && img.getType() == 2001) {
                image.getHierarchy().setActualImageScaleType(ViewportScaleType.getInstance());
            } else {
                image.getHierarchy().setActualImageScaleType(com.facebook.drawee.drawable.ScalingUtils.ScaleType.CENTER_CROP);
            }

            Uri uri = ListItemFactory.getBadgeUri(item.getContent());

            // The badge is hidden when no URI comes from the content, so a recycled card loses an
            // older badge.
            if (uri == null) {
                tag.setVisibility(View.GONE);
            } else {
                ImageLoader.setUri(tag, uri);
                tag.setVisibility(View.VISIBLE);
            }

            title.setText(item.title);
            String e1 = item.extra1;
            String e2 = item.extra2;

            // The overlay is shown only if at least one of the two extra strings is non-empty.
            if (TextUtils.isEmpty(e1) && TextUtils.isEmpty(e2)) {
                mask.setVisibility(View.GONE);
            } else {
                mask.setVisibility(View.VISIBLE);
            }

            extra1View.setText(e1);
            extra2View.setText(e2);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (listener != null) {
                        // The position is read at click time rather than captured at bind, so it
                        // follows later shifts in the list.
                        listener.onItemClick(v, items, getAdapterPosition());
                    }
                }
            });
        }
    }

}
