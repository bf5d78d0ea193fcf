/*
 * Shows items from a ContentLoader in a two-column staggered grid. Each card's height follows a
 * per-item ratio, and cards carry an optional badge and two extra lines. The constructor builds
 * the RecyclerView and starts the load at once. The result replaces the adapter's list, while an
 * error is only printed. Clicks reach the listener from setListener with the whole list and the
 * current position.
 */
package cn.obronex.imageviewer.app.modules;

import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.obronex.imageviewer.R;
import cn.obronex.imageviewer.config.ImageLoader;
import cn.obronex.imageviewer.config.ListItemFactory;
import cn.obronex.imageviewer.data2.PairCallback;
import cn.obronex.storage.Logger;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

public class StaggeredCardModule implements ContentModule {

    private Context context;
    private ContentLoader dataSource;
    private View root;
    private ItemAdapter adapter;
    private int columns = -1;
    private OnItemClickListener listener;

    public StaggeredCardModule(Context context, ContentLoader dataSource, int columns) {
        this.context = context;
        this.dataSource = dataSource;
        this.columns = columns;
        setup();
    }

    private void setup() {
        root = LayoutInflater.from(context).inflate(R.layout.layout_recycler_view, null);
        ((RecyclerView) root).setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
        // Nested scrolling is off so the grid scrolls with its enclosing container.
        root.setNestedScrollingEnabled(false);
        adapter = new ItemAdapter(columns);
        ((RecyclerView) root).setAdapter(adapter);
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

    private class ItemAdapter extends RecyclerView.Adapter {

        private List<ContentItem> items;
        /**
         * viewCount only counts created holders for the log line in onCreateViewHolder.
         */
        private int fixedCount = -1, viewCount;

        public ItemAdapter(int fixedCount) {
            this.fixedCount = fixedCount;
        }

        @Override
        public int getItemCount() {
            // A fixed count overrides the list size; -1 with no list gives 0 cells.
            return fixedCount != -1 ? fixedCount : items == null ? 0 : items.size();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

            // Cells past the end of the loaded list are not bound.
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
            // Only newly inflated holders raise the count, and each one is logged with the running
            // total; recycled holders are not counted.
            viewCount++;
            Logger.error(toString() + " count " + viewCount);
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_module_content_grid_staggered, parent, false);

            return new ItemViewHolder(view);
        }
    }

    private class ItemViewHolder extends RecyclerView.ViewHolder {

        private SimpleDraweeView image, tag;
        private TextView extra1View, extra2View;
        private View mask;

        public ItemViewHolder(View view) {
            super(view);
            com.zhy.autolayout.utils.AutoUtils.auto(view);
            image = (SimpleDraweeView) view.findViewById(R.id.image);
            tag = (SimpleDraweeView) view.findViewById(R.id.tag);
            extra1View = (TextView) view.findViewById(R.id.extra1);
            extra2View = (TextView) view.findViewById(R.id.extra2);
            mask = view.findViewById(R.id.mask);
        }

        public void bind(final List<ContentItem> items) {
            final ContentItem item = items.get(getAdapterPosition());
            // The width is half the 720-unit design width, one per column, and the height is 270
            // units, scaled by AutoUtils.
            ImageLoader.loadSourceResized(image, item.image, com.zhy.autolayout.utils.AutoUtils.getPercentWidthSize(720) / 2,
                    com.zhy.autolayout.utils.AutoUtils.getPercentHeightSize(270));

            // The ratio is rank divided by index. With rank 3 and index 4 it is 0.75, and if
            // either is 0 the card is square. Multiplying by 1f forces float division, since 3 / 4
            // in int would be 0.
            if (item.rank != 0 && item.index != 0) {
                image.setAspectRatio(1f * item.rank / item.index);
            } else {
                image.setAspectRatio(1);
            }

            Uri uri = ListItemFactory.getBadgeUri(item.getContent());

            // The badge is hidden when no URI comes from the content, so a recycled card does not
            // keep an earlier badge.
            if (uri == null) {
                tag.setVisibility(View.GONE);
            } else {
                ImageLoader.setUri(tag, uri);
                tag.setVisibility(View.VISIBLE);
            }

            String e1 = item.extra1;
            String e2 = item.extra2;

            // The overlay appears only when at least one extra string is non-empty.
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
                        // The clicked position comes from getAdapterPosition at click time, not
                        // from the bind call.
                        listener.onItemClick(v, items, getAdapterPosition());
                    }
                }
            });
        }
    }

}
