/*
 * Builds a vertical RecyclerView that shows content items loaded from a ContentLoader, one detail
 * row per item. The constructor inflates the list, attaches a ContentAdapter and then starts the
 * load. When the callback delivers a list, the adapter swaps it in and redraws. Each
 * ContentViewHolder binds its row from the shared list at its adapter position, and a click passes
 * that list and position to the listener given to setListener.
 */
package cn.obronex.imageviewer.app.modules;

import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.obronex.imageviewer.R;
import cn.obronex.imageviewer.config.ImageLoader;
import cn.obronex.imageviewer.config.ListItemFactory;
import cn.obronex.imageviewer.data2.PairCallback;

import com.facebook.drawee.view.SimpleDraweeView;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.List;

public class ContentListModule implements ContentModule {
    private Context context;
    private ContentLoader dataSource;
    /**
     * -1 means no limit. Any other value becomes the adapter's fixed row count.
     */
    private int itemLimit = -1;

    private RecyclerView recyclerView;

    private ContentAdapter adapter;

    private OnItemClickListener listener;

    public ContentListModule(Context context, ContentLoader dataSource, int itemLimit) {
        this.context = context;
        this.itemLimit = itemLimit;
        this.dataSource = dataSource;
        initView();
    }

    private void initView() {
        // Inflated with a null parent, so whoever calls getView must attach this RecyclerView.
        recyclerView = (RecyclerView) LayoutInflater.from(context).inflate(R.layout.layout_recycler_view, null);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setNestedScrollingEnabled(false);
        adapter = new ContentAdapter(itemLimit);
        recyclerView.setAdapter(adapter);

        // The load starts inside the constructor, so onResult can run at any time after
        // construction; the adapter is created before this call because onResult uses it. Errors
        // are only printed, and the list then stays empty.
        dataSource.load(new PairCallback<ContentLoader, List<ContentItem>>() {
            @Override
            public void onResult(ContentLoader source, List<ContentItem> data) {
                adapter.setItems(data);
            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
            }
        });
    }

    @Override
    public View getView() {
        return recyclerView;
    }

    @Override
    public void setListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    private class ContentAdapter extends RecyclerView.Adapter {

        private int limit = -1;

        private List<ContentItem> items;

        public ContentAdapter(int itemLimit) {
            limit = itemLimit;
        }

        @Override
        public int getItemCount() {
            // A set limit is the count no matter how many items arrived. Limit 3 with 5 items
            // shows 3 rows. Limit 3 with 2 items still creates 3 rows, and onBindViewHolder leaves
            // the third unbound. With -1 the count is the list size, or 0 before data arrives.
            return limit != -1 ? limit : items == null ? 0 : items.size();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // Positions with no item, as when the limit exceeds the list size, are left showing
            // whatever the inflated or recycled view already holds.
            if (items != null && items.size() > position) {
                if (holder instanceof ContentViewHolder) {
                    ((ContentViewHolder) holder).bind(items);
                }
            }
        }

        /**
         * Replaces the whole list reference and redraws every row; the list is not copied here.
         */
        public void setItems(List<ContentItem> items) {
            this.items = items;
            notifyDataSetChanged();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_module_content_list_detail, parent, false);
            RecyclerView.ViewHolder holder = new ContentViewHolder(view);
            return holder;
        }
    }

    private class ContentViewHolder extends RecyclerView.ViewHolder {
        private SimpleDraweeView imageView;
        private SimpleDraweeView iconView;

        private TextView titleView;
        private TextView extra1View;

        public ContentViewHolder(View v) {
            super(v);
            AutoUtils.auto(v);
            imageView = (SimpleDraweeView) v.findViewById(R.id.image);
            iconView = (SimpleDraweeView) v.findViewById(R.id.icon);
            titleView = (TextView) v.findViewById(R.id.title);
            extra1View = (TextView) v.findViewById(R.id.extra1);
        }

        public void bind(final List<ContentItem> items) {
            // Reads the item at the holder's current adapter position, not the position passed to
            // onBindViewHolder.
            ContentItem item = items.get(getAdapterPosition());
            ImageLoader.loadSourceResized(imageView, item.image,
                    AutoUtils.getPercentWidthSize(90), AutoUtils.getPercentHeightSize(90));
            // The badge is hidden when the item's content has no badge Uri and made visible
            // otherwise. Both branches set visibility because a recycled row keeps the last state.
            Uri uri = ListItemFactory.getBadgeUri(item.getContent());
            if (uri == null) {
                iconView.setVisibility(View.GONE);
            } else {
                ImageLoader.setUri(iconView, uri);
                iconView.setVisibility(View.VISIBLE);
            }

            titleView.setText(item.title);
            String extra1 = item.extra1;
            extra1View.setText(extra1);

            // A new click listener is set on every bind. The listener field and the position are
            // read at click time, so a listener registered after binding still gets clicks.
            itemView.setOnClickListener(new View.OnClickListener() {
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
