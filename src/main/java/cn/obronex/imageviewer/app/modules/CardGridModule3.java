/*
 * Shows items from a ContentLoader in a three-column grid of small cards, each with an image, an
 * optional badge, a title and two extra text lines. The constructor builds the RecyclerView and
 * starts loading at once. The loader's result replaces the adapter's list and rebinds the grid,
 * while a load error is only printed. A click passes the whole list and the clicked position to
 * the listener from setListener. That listener is read at click time, so it can be set after
 * construction.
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

public class CardGridModule3 implements ContentModule {

    private Context context;
    private ContentLoader dataSource;
    private View root;
    private ItemAdapter adapter;
    /**
     * Passed to the adapter as its fixed item count, not used as the grid's span count; -1 means
     * the count follows the loaded list.
     */
    private int columns = -1;
    private OnItemClickListener listener;

    public CardGridModule3(Context context, ContentLoader dataSource, int columns) {
        this.context = context;
        this.dataSource = dataSource;
        this.columns = columns;
        setup();
    }

    private void setup() {
        root = LayoutInflater.from(context).inflate(R.layout.layout_recycler_view, null);
        ((RecyclerView) root).setLayoutManager(new GridLayoutManager(context, 3));
        // With nested scrolling off, the grid does not scroll by itself inside an enclosing
        // scrolling container.
        root.setNestedScrollingEnabled(false);
        adapter = new ItemAdapter(columns);
        ((RecyclerView) root).setAdapter(adapter);
        // The result may arrive after getView has already been called; setItems then rebinds every
        // visible cell.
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
            // A fixed count wins over the list size. With fixedCount 6 and 10 loaded items, 6
            // cells show; with 4 items, 6 cells still show and the last 2 are never bound. With -1
            // and no list yet, the grid is empty.
            return fixedCount != -1 ? fixedCount : items == null ? 0 : items.size();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

            // Positions past the loaded list, and every position before data arrives, are left
            // with whatever the inflated or recycled view already shows.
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
                    .inflate(R.layout.item_module_content_grid_horizontal_rect_little, parent, false);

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
            // The item is looked up by the holder's current adapter position rather than by the
            // position passed to onBindViewHolder.
            final ContentItem item = items.get(getAdapterPosition());
            Image img = item.image;
            // Requests an image sized to 135 by 135 design units, which AutoUtils scales to the
            // screen.
            ImageLoader.loadSourceResized(image, img, com.zhy.autolayout.utils.AutoUtils.getPercentWidthSize(135), com.zhy.autolayout.utils.AutoUtils.getPercentHeightSize(135));

            // Images of type 2001 use the ViewportScaleType instance, and every other image, a
            // null one included, is center-cropped. The scale type is set on each bind because
            // holders are recycled between items.
            if (img != null && img.getType() == 2001) {
                image.getHierarchy().setActualImageScaleType(ViewportScaleType.getInstance());
            } else {
                image.getHierarchy().setActualImageScaleType(com.facebook.drawee.drawable.ScalingUtils.ScaleType.CENTER_CROP);
            }

            Uri uri = ListItemFactory.getBadgeUri(item.getContent());

            // The badge is hidden when no URI comes from the content, so a recycled holder never
            // keeps an earlier item's badge.
            if (uri == null) {
                tag.setVisibility(View.GONE);
            } else {
                ImageLoader.setUri(tag, uri);
                tag.setVisibility(View.VISIBLE);
            }

            title.setText(item.title);
            String e1 = item.extra1;
            String e2 = item.extra2;

            // The overlay behind the extra lines appears only when at least one of the two is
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
                        // The position is read when the click happens, so it reflects any shift in
                        // the list since binding.
                        listener.onItemClick(v, items, getAdapterPosition());
                    }
                }
            });
        }
    }

}
