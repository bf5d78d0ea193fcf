/*
 * Shows a ContentLoader's items as a grid of cards in a RecyclerView and forwards card clicks to
 * an OnItemClickListener. The constructor inflates the view, attaches the adapter and starts
 * loading at once. The grid fills in when the loader's callback hands the list to the adapter on
 * the main thread, and load errors are only printed. Each card loads a resized cover, shows a
 * badge when ListItemFactory returns one, and shows the mask only when either extra line has text.
 * A listener set after construction still applies, because clicks read the field at the time of
 * the click.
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

public class GridContentModule implements ContentModule {
    private ContentLoader loader;
    private View view;
    private GridAdapter adapter;
    private Context context;
    private OnItemClickListener listener;
    /**
     * Passed to the adapter as a fixed item count; -1 means the count follows the size of the
     * loaded list.
     */
    private int columnCount = -1;

    public GridContentModule(Context context, ContentLoader loader, int columnCount) {
        this.context = context;
        this.loader = loader;
        this.columnCount = columnCount;
        setupView();
    }

    private void setupView() {
        view = LayoutInflater.from(context).inflate(R.layout.layout_recycler_view, null);
        RecyclerView recyclerView = (RecyclerView) view;
        // Span count 2 lays the cards out two per row.
        recyclerView.setLayoutManager(new GridLayoutManager(context, 2));
        // Turned off so the list does not start nested scrolling with an enclosing scrolling
        // parent.
        view.setNestedScrollingEnabled(false);
        adapter = new GridAdapter(columnCount);
        recyclerView.setAdapter(adapter);
        loader.load(new PairCallback<ContentLoader, List<ContentItem>>() {

            @Override
            public void onResult(ContentLoader loader, List<ContentItem> items) {
                adapter.setItems(items);
            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
            }
        });
    }

    @Override
    public View getView() {
        return view;
    }

    @Override
    public void setListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    private class GridAdapter extends RecyclerView.Adapter {
        private List<ContentItem> items;
        private int fixedCount = -1;

        public GridAdapter(int fixedCount) {
            this.fixedCount = fixedCount;
        }

        @Override
        public int getItemCount() {
            // A fixed count wins over the list size: with fixedCount 4 and 10 loaded items, 4
            // cards show. With fixedCount -1 the count is the list size, or 0 before loading.
            return fixedCount != -1 ? fixedCount : items == null ? 0 : items.size();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder h, int i) {
            // Positions beyond the loaded list are left unbound; this can happen before loading or
            // when a fixed count exceeds the list size.
            if (items != null && items.size() > i) {
                if (h instanceof GridItemHolder) {
                    ((GridItemHolder) h).bind(items);
                }
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            // Every position uses the same card layout, and the viewType argument is ignored.
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_module_content_grid_horizontal_rect, viewGroup, false);
            return new GridItemHolder(view);
        }

        public void setItems(List<ContentItem> items) {
            // Replaces the whole list and rebinds every row.
            this.items = items;
            notifyDataSetChanged();
        }
    }

    private class GridItemHolder extends RecyclerView.ViewHolder {

        private SimpleDraweeView imageView;
        private SimpleDraweeView tagView;
        private TextView titleView;
        private TextView extra1View;
        private TextView extra2View;
        private View maskView;

        public GridItemHolder(View view) {
            super(view);
            // Lets AutoUtils rescale the inflated card before its child views are looked up.
            com.zhy.autolayout.utils.AutoUtils.auto(view);
            imageView = (SimpleDraweeView) view.findViewById(R.id.image);
            tagView = (SimpleDraweeView) view.findViewById(R.id.tag);
            titleView = (TextView) view.findViewById(R.id.title);
            extra1View = (TextView) view.findViewById(R.id.extra1);
            extra2View = (TextView) view.findViewById(R.id.extra2);
            maskView = view.findViewById(R.id.mask);
        }

        public void bind(List<ContentItem> items) {
            // The row is read from the list by getAdapterPosition rather than by a passed index.
            final ContentItem item = items.get(getAdapterPosition());
            Image cover = item.image;
            // The requested size is AutoUtils' scaled width for 360 * 2, divided by 2, and its
            // scaled height for 212.
            ImageLoader.loadSourceResized(imageView, cover, com.zhy.autolayout.utils.AutoUtils.getPercentWidthSize(360 * 2) / 2, com.zhy.autolayout.utils.AutoUtils.getPercentHeightSize(212));
            // Covers of type 2001 use the ViewportScaleType singleton; every other cover, and a
            // null cover, is center-cropped.
            if (cover != null && cover.getType() == 2001) {
                ViewportScaleType scaleType = ViewportScaleType.getInstance();
                imageView.getHierarchy().setActualImageScaleType(scaleType);
            } else {
                imageView.getHierarchy().setActualImageScaleType(com.facebook.drawee.drawable.ScalingUtils.ScaleType.CENTER_CROP);
            }
            // getContent may build the PhotoItem on first use here; when no badge URI comes back,
            // the tag view is hidden.
            Uri badgeUri = ListItemFactory.getBadgeUri(item.getContent());
            if (badgeUri == null) {
                tagView.setVisibility(View.GONE);
            } else {
                ImageLoader.setUri(tagView, badgeUri);
                tagView.setVisibility(View.VISIBLE);
            }
            titleView.setText(item.title);
            String extra1 = item.extra1;
            String extra2 = item.extra2;
            // The mask view shows when at least one extra line has text; TextUtils.isEmpty treats
            // null and "" alike.
            if (TextUtils.isEmpty(extra1) && TextUtils.isEmpty(extra2)) {
                maskView.setVisibility(View.GONE);
            } else {
                maskView.setVisibility(View.VISIBLE);
            }
            extra1View.setText(extra1);
            extra2View.setText(extra2);

            // A new click listener is set on every bind, and the position is read again at click
            // time, so a row that has moved reports its current index.
            this.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onItemClick(v, items, getAdapterPosition());
                    }
                }
            });
        }
    }
}
