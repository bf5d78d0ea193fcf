/*
 * Builds a horizontally scrolling RecyclerView of content items loaded from a ContentLoader, each
 * shown as a fixed-size image card with badge, title and two extra texts. The constructor inflates
 * the list, sets a horizontal layout manager and scrollbar, attaches a HorizontalAdapter and
 * starts the load. When the callback delivers data, the adapter takes the list and redraws. Each
 * HorizontalViewHolder binds from the shared list at its adapter position, and a click forwards
 * that list and position to the listener from setListener.
 */
package cn.obronex.imageviewer.app.modules;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.support.v7.widget.LinearLayoutManager;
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
import com.zhy.autolayout.utils.AutoUtils;

import java.util.List;

public class HorizontalListModule implements ContentModule {
    private Context context;
    private ContentLoader dataSource;
    /**
     * -1 means no limit. Any other value is used as the fixed row count.
     */
    private int itemLimit = -1;
    private View view;

    private HorizontalAdapter adapter;

    private OnItemClickListener listener;

    public HorizontalListModule(Context context, ContentLoader dataSource, int itemLimit) {
        this.context = context;
        this.dataSource = dataSource;
        this.itemLimit = itemLimit;
        initView();
    }

    private void initView() {
        // Inflated without a parent, so the caller attaches the view returned by getView.
        view = LayoutInflater.from(context).inflate(R.layout.layout_recycler_view, null);
        // orientation 0: horizontal
        ((RecyclerView) view).setLayoutManager(new LinearLayoutManager(context, 0, false));
        // The scrollbar thickness comes from AutoUtils.getPercentHeightSize(5). setScrollBarSize
        // exists only from Jelly Bean on, so older devices keep the default thickness.
        view.setHorizontalScrollBarEnabled(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            view.setScrollBarSize(AutoUtils.getPercentHeightSize(5));
        }
        adapter = new HorizontalAdapter(itemLimit);
        ((RecyclerView) view).setAdapter(adapter);

        // Loading begins in the constructor, and results replace the adapter's list whenever they
        // arrive. Errors are only printed, leaving the list empty.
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
        return view;
    }

    @Override
    public void setListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    private class HorizontalAdapter extends RecyclerView.Adapter {

        private int limit = -1;

        private List<ContentItem> items;

        public HorizontalAdapter(int itemLimit) {
            limit = itemLimit;
        }

        @Override
        public int getItemCount() {
            // With a limit the count is that limit even if fewer items arrived: limit 4 with 2
            // items gives 4 cards, and the last two stay unbound. With -1 the count is the list
            // size, or 0 before any data.
            return limit != -1 ? limit : items == null ? 0 : items.size();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // Skips binding for positions past the end of the list, which occur when the limit is
            // larger than the data.
            if (items != null && items.size() > position) {
                if (holder instanceof HorizontalViewHolder) {
                    ((HorizontalViewHolder) holder).bind(items);
                }
            }
        }

        /**
         * Swaps in the new list reference and redraws all cards.
         */
        public void setItems(List<ContentItem> items) {
            this.items = items;
            notifyDataSetChanged();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_module_content_list_horizontal_rect, parent, false);
            RecyclerView.ViewHolder holder = new HorizontalViewHolder(view);
            return holder;
        }
    }

    private class HorizontalViewHolder extends RecyclerView.ViewHolder {
        private SimpleDraweeView imageView;
        private SimpleDraweeView tagView;

        private TextView titleView;
        private TextView extra1View;
        private TextView extra2View;
        /**
         * Backdrop for the extra texts, shown only when at least one of them has text.
         */
        private View maskView;

        public HorizontalViewHolder(View v) {
            super(v);
            AutoUtils.auto(v);
            imageView = (SimpleDraweeView) v.findViewById(R.id.image);
            tagView = (SimpleDraweeView) v.findViewById(R.id.tag);

            titleView = (TextView) v.findViewById(R.id.title);
            extra1View = (TextView) v.findViewById(R.id.extra1);
            extra2View = (TextView) v.findViewById(R.id.extra2);
            maskView = v.findViewById(R.id.mask);
        }

        public void bind(final List<ContentItem> items) {
            // The item is looked up by the holder's current adapter position.
            final ContentItem item = items.get(getAdapterPosition());
            // The image is requested at a fixed 203 by 270, independent of screen size.
            ImageLoader.loadSourceResized(imageView, item.image,
                    203, 270);

            // The tag badge is hidden when there is no badge Uri for the item's content.
            // Visibility is set in both branches so recycled cards do not keep the old state.
            Uri uri = ListItemFactory.getBadgeUri(item.getContent());
            if (uri == null) {
                tagView.setVisibility(View.GONE);
            } else {
                ImageLoader.setUri(tagView, uri);
                tagView.setVisibility(View.VISIBLE);
            }

            titleView.setText(item.title);
            String extra1 = item.extra1;
            String extra2 = item.extra2;
            // The mask hides only when both texts are null or empty: extra1 "" and extra2 null
            // hide it, while any non-empty text shows it.
            if (TextUtils.isEmpty(extra1) && TextUtils.isEmpty(extra2)) {
                maskView.setVisibility(View.GONE);
            } else {
                maskView.setVisibility(View.VISIBLE);
            }
            extra1View.setText(extra1);
            extra2View.setText(extra2);

            // The listener field and adapter position are read when the card is clicked, not when
            // it is bound.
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
