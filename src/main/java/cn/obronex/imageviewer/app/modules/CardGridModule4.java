/*
 * Shows items from a ContentLoader in a four-column grid of small image tiles, each with an
 * optional badge and two extra text lines but no title. The constructor builds the RecyclerView
 * and starts the load at once. The loaded list replaces the adapter's items and rebinds the grid,
 * while a load error is only printed. Clicks go, with the whole list and the clicked position, to
 * the listener from setListener, which is looked up at click time.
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

import cn.obronex.imageviewer.R;
import cn.obronex.imageviewer.config.ImageLoader;
import cn.obronex.imageviewer.config.ListItemFactory;
import cn.obronex.imageviewer.data2.PairCallback;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

public class CardGridModule4 implements ContentModule {

    private Context context;
    private ContentLoader dataSource;
    private View root;
    private ItemAdapter adapter;
    /**
     * Becomes the adapter's fixed item count rather than the span count; -1 lets the count follow
     * the loaded list.
     */
    private int columns = -1;
    private OnItemClickListener listener;

    public CardGridModule4(Context context, ContentLoader dataSource, int columns) {
        this.context = context;
        this.dataSource = dataSource;
        this.columns = columns;
        setup();
    }

    private void setup() {
        root = LayoutInflater.from(context).inflate(R.layout.layout_recycler_view, null);
        ((RecyclerView) root).setLayoutManager(new GridLayoutManager(context, 4));
        // Nested scrolling is off so the grid does not scroll on its own inside a scrolling
        // parent.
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
        private int fixedCount = -1;

        public ItemAdapter(int fixedCount) {
            this.fixedCount = fixedCount;
        }

        @Override
        public int getItemCount() {
            // With fixedCount 8 and only 5 items, 8 cells are laid out and the last 3 stay
            // unbound; with -1 and nothing loaded, the count is 0.
            return fixedCount != -1 ? fixedCount : items == null ? 0 : items.size();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

            // Cells past the end of the loaded list are not bound and keep their inflated or
            // recycled content.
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
                    .inflate(R.layout.item_module_content_grid_little, parent, false);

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
            // The holder fetches its own item through getAdapterPosition instead of the bind
            // position argument.
            final ContentItem item = items.get(getAdapterPosition());
            // Decodes at 63 by 63 design units scaled by AutoUtils, with no scale type chosen per
            // image here.
            ImageLoader.loadSourceResized(image, item.image, com.zhy.autolayout.utils.AutoUtils.getPercentWidthSize(63), com.zhy.autolayout.utils.AutoUtils.getPercentHeightSize(63));

            Uri uri = ListItemFactory.getBadgeUri(item.getContent());

            // Visibility is set on every bind so a recycled tile does not keep a previous badge.
            if (uri == null) {
                tag.setVisibility(View.GONE);
            } else {
                ImageLoader.setUri(tag, uri);
                tag.setVisibility(View.VISIBLE);
            }

            String e1 = item.extra1;
            String e2 = item.extra2;

            // The text overlay is shown only if at least one of the two extra strings is
            // non-empty.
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
                        // The position is taken at click time, so a tile that moved since binding
                        // reports its current index.
                        listener.onItemClick(v, items, getAdapterPosition());
                    }
                }
            });
        }
    }

}
