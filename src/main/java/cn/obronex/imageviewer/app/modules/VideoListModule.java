/*
 * Builds a vertical RecyclerView of video items loaded from a ContentLoader, using a full-size or
 * compact row layout chosen per item type. The constructor inflates the list, attaches a
 * VideoAdapter and starts the load, and a result replaces the adapter's list. getItemViewType
 * picks the layout for each row. VideoViewHolder.bind then uses that same view type to choose the
 * image height and whether the subtitle shows. A click passes the shared list and the holder's
 * adapter position to the listener given to setListener.
 */
package cn.obronex.imageviewer.app.modules;

import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.LinearLayoutManager;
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
import cn.obronex.imageviewer.data.SourceNames;
import cn.obronex.imageviewer.data2.PairCallback;

import com.facebook.drawee.view.SimpleDraweeView;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.List;

public class VideoListModule implements ContentModule {
    private Context context;
    private ContentLoader dataSource;
    /**
     * -1 means no limit. Any other value becomes the fixed row count.
     */
    private int itemLimit = -1;
    private View view;

    private VideoAdapter adapter;

    private OnItemClickListener listener;

    public VideoListModule(Context context, ContentLoader dataSource, int itemLimit) {
        this.context = context;
        this.dataSource = dataSource;
        this.itemLimit = itemLimit;
        initView();
    }

    private void initView() {
        // No parent at inflation, so the caller must attach the view returned by getView.
        view = LayoutInflater.from(context).inflate(R.layout.layout_recycler_view, null);
        ((RecyclerView) view).setLayoutManager(new LinearLayoutManager(context));
        view.setNestedScrollingEnabled(false);
        adapter = new VideoAdapter(itemLimit);
        ((RecyclerView) view).setAdapter(adapter);

        // The load starts during construction. The adapter already exists, which onResult depends
        // on. Errors are only printed and the list stays empty.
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

    private class VideoAdapter extends RecyclerView.Adapter {

        private int limit = -1;

        private List<ContentItem> items;

        public VideoAdapter(int itemLimit) {
            limit = itemLimit;
        }

        @Override
        public int getItemCount() {
            // A set limit is used as the count even when fewer items exist; the extra rows stay
            // unbound. With -1 the count is the list size, or 0 before data arrives.
            return limit != -1 ? limit : items == null ? 0 : items.size();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // Leaves rows past the end of the list unbound, which happens when the limit exceeds
            // the data.
            if (items != null && items.size() > position) {
                if (holder instanceof VideoViewHolder) {
                    ((VideoViewHolder) holder).bind(items);
                }
            }
        }

        /**
         * Replaces the list reference and redraws every row, which can also change view types.
         */
        public void setItems(List<ContentItem> items) {
            this.items = items;
            notifyDataSetChanged();
        }

        // 101: full-size video layout, 102: compact video layout
        @Override
        public int getItemViewType(int position) {
            // Positions with no item, before data arrives or past the end when a limit is set, get
            // the compact type 102.
            if (items == null || items.size() <= position) {
                return 102;
            }
            ContentItem item = items.get(position);
            // Item types 101 through 104 map to the full-size view type 101. Every other item type
            // maps to the compact type 102, for example 105 or 0.
            switch (item.type) {
                case 101:
                case 102:
                case 103:
                case 104:
                    return 101;
                default:
                    return 102;
            }
        }



        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // The method returns null for any type except 101 or 102. getItemViewType(int) above never returns
            // any other value.
            RecyclerView.ViewHolder holder = null;
            // Both view types use VideoViewHolder; only the inflated layout differs.
            if (viewType == 101) {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_module_content_list_detail_video, parent, false);
                holder = new VideoViewHolder(view);
            } else if (viewType == 102) {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_module_content_list_detail_video_little, parent, false);
                holder = new VideoViewHolder(view);
            }

            return holder;
        }
    }

    private class VideoViewHolder extends RecyclerView.ViewHolder{
        private SimpleDraweeView imageView;
        private SimpleDraweeView tagView;

        private TextView titleView;
        private TextView subtitleView;
        private TextView extra1View;
        private TextView extra2View;
        /**
         * Backdrop behind the extra texts, shown only when at least one of them is non-empty.
         */
        private View maskView;

        public VideoViewHolder(View v) {
            super(v);
            AutoUtils.auto(v);
            imageView = (SimpleDraweeView) v.findViewById(R.id.image);
            tagView = (SimpleDraweeView) v.findViewById(R.id.tag);

            titleView = (TextView) v.findViewById(R.id.title);
            subtitleView = (TextView) v.findViewById(R.id.text);
            extra1View = (TextView) v.findViewById(R.id.extra1);
            extra2View = (TextView) v.findViewById(R.id.extra2);
            maskView = v.findViewById(R.id.mask);
        }

        public void bind(final List<ContentItem> items) {
            // The item comes from the holder's current adapter position, not from the position
            // passed to onBindViewHolder.
            final ContentItem item = items.get(getAdapterPosition());
            Image image = item.image;
            // Width is always 203. Height is 207 when getItemViewType() returns the full-size value 101,
            // otherwise 135.
            ImageLoader.loadSourceResized(imageView, image,
                    203, getItemViewType() == 101 ? 207 : 135);
            // image type 2001 uses the viewport scale type
            if (image != null && image.getType() == 2001) {
                imageView.getHierarchy().setActualImageScaleType(ViewportScaleType.getInstance());
            } else {
                // Every other image gets CENTER_CROP again, so a recycled row that last showed a
                // viewport-scaled image does not keep that scale type.
                imageView.getHierarchy().setActualImageScaleType(com.facebook.drawee.drawable.ScalingUtils.ScaleType.CENTER_CROP);
            }

            // The badge is hidden when the content has no badge Uri and shown otherwise. Both
            // states are set because holders are recycled.
            Uri uri = ListItemFactory.getBadgeUri(item.getContent());
            if (uri == null) {
                tagView.setVisibility(View.GONE);
            } else {
                ImageLoader.setUri(tagView, uri);
                tagView.setVisibility(View.VISIBLE);
            }

            titleView.setText(item.title);
            // Only the full-size layout shows a subtitle, built as the source name from
            // SourceNames, " / ", then the category name. Compact rows hide it.
            if (getItemViewType() == 101) {
                subtitleView.setText(SourceNames.getSourceName(item.source) + " / " + item.getCategoryName());
                subtitleView.setVisibility(View.VISIBLE);
            } else {
                subtitleView.setVisibility(View.GONE);
            }
            String extra1 = item.extra1;
            String extra2 = item.extra2;
            // The mask hides only when both extras are null or empty; either one with text shows
            // it.
            if (TextUtils.isEmpty(extra1) && TextUtils.isEmpty(extra2)) {
                maskView.setVisibility(View.GONE);
            } else {
                maskView.setVisibility(View.VISIBLE);
            }
            extra1View.setText(extra1);
            extra2View.setText(extra2);

            // The listener field is read at click time, so a listener set after binding still
            // receives clicks. The index comes from getAdapterPosition() at click time, not at bind.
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
