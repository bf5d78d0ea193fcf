/*
 * Shows video-style rows in two layouts: a large detail row and a smaller compact row.
 * getItemViewType chooses the layout per item. createItemViewHolder inflates the matching layout
 * into the shared holder class. At bind time the holder reads its own view type back, so it knows
 * whether to show the source and category line.
 */
package cn.obronex.imageviewer.app.categories;

import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.obronex.api.image.Image;
import cn.obronex.imageviewer.R;
import cn.obronex.imageviewer.app.modules.ContentItem;
import cn.obronex.imageviewer.app.view.ViewportScaleType;
import cn.obronex.imageviewer.config.ImageLoader;
import cn.obronex.imageviewer.config.ListItemFactory;
import cn.obronex.imageviewer.data.PhotoItem;
import cn.obronex.imageviewer.data.SourceNames;
import cn.obronex.imageviewer.remote.Show;

import com.facebook.drawee.view.SimpleDraweeView;
import com.zhy.autolayout.utils.AutoUtils;

public class VideoListAdapter extends BaseCategoryAdapter {
    @Override
    protected RecyclerView.ViewHolder createItemViewHolder(ViewGroup viewGroup, int viewType) {
        // Only types 101 and 102 inflate a layout; for any other type the holder remains null.
        VideoListAdapter.VideoListHolder holder = null;
        if(viewType == 101) {
            LayoutInflater inflater = LayoutInflater.from(viewGroup.getContext());
            View view = inflater.inflate(R.layout.item_module_content_list_detail_video, viewGroup, false);
            holder = new VideoListAdapter.VideoListHolder(view);
        }else if(viewType == 102) {
            LayoutInflater inflater = LayoutInflater.from(viewGroup.getContext());
            View view = inflater.inflate(R.layout.item_module_content_list_detail_video_little, viewGroup, false);
            holder = new VideoListAdapter.VideoListHolder(view);
        }
        return holder;
    }

    @Override
    public int getItemViewType(int position) {
        int viewType = super.getItemViewType(position);
        // Type 1112 from the superclass is passed through unchanged, so this adapter never
        // replaces it.
        if(viewType == 1112) {
            return viewType;
        }
        // Every other row defaults to the large detail layout.
        viewType = 101;
        PhotoItem photoItem = getItems().get(position);
        if(photoItem instanceof Show) {
            int type = ((Show) photoItem).getType();
            // Only a Show whose type is 105 gets the compact layout; other Shows and all other
            // PhotoItems stay at 101.
            if(105 == type) {
                viewType = 102;
            }
        }
        return viewType;
    }

    @Override
    protected void bindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
        PhotoItem photoItem = getItems().get(position);
        ContentItem item = ListItemFactory.toListItem(photoItem);
        if (holder instanceof VideoListHolder) {
            ((VideoListHolder) holder).bind(item);
        }
    }

    private class VideoListHolder extends RecyclerView.ViewHolder {
        private SimpleDraweeView imageView;
        private SimpleDraweeView tagView;
        private TextView titleView;
        private TextView textView;
        private TextView extra1View;
        private TextView extra2View;
        private View maskView;

        public VideoListHolder(View itemView) {
            super(itemView);
            AutoUtils.auto(itemView);
            imageView = (SimpleDraweeView) itemView.findViewById(R.id.image);
            tagView = (SimpleDraweeView) itemView.findViewById(R.id.tag);
            titleView = (TextView) itemView.findViewById(R.id.title);
            textView = (TextView) itemView.findViewById(R.id.text);
            extra1View = (TextView) itemView.findViewById(R.id.extra1);
            extra2View = (TextView) itemView.findViewById(R.id.extra2);
            maskView = itemView.findViewById(R.id.mask);
        }

        public void bind(ContentItem item) {
            Image image = item.image;
            ImageLoader.loadSourceResized(imageView, image, AutoUtils.getPercentWidthSize(200), AutoUtils.getPercentHeightSize(100));
            // Images of type 2001 use the custom viewport scale type, and all others are
            // center-cropped. Both branches set the scale type, because a recycled holder would
            // otherwise keep the previous image's scaling.
            if(image != null && image.getType() == 2001) {
                imageView.getHierarchy().setActualImageScaleType(ViewportScaleType.getInstance());
            } else {
                imageView.getHierarchy().setActualImageScaleType(com.facebook.drawee.drawable.ScalingUtils.ScaleType.CENTER_CROP);
            }

            Uri badgeUri = ListItemFactory.getBadgeUri(item.getContent());
            if(badgeUri == null) {
                tagView.setVisibility(View.GONE);
            } else {
                ImageLoader.setUri(tagView, badgeUri);
                tagView.setVisibility(View.VISIBLE);
            }

            // Only a null title hides the view; an empty string keeps it visible with no text.
            if(item.title == null){
                titleView.setVisibility(View.GONE);
            }else{
                titleView.setVisibility(View.VISIBLE);
                titleView.setText(item.title);
            }

            // The holder's own view type tells the two layouts apart. The 101 layout shows a line
            // such as the source name, a slash, and the category name, while the compact layout
            // hides it.
            int viewType = getItemViewType();
            if(viewType == 101){
                String source = item.source;
                String sourceName = SourceNames.getSourceName(source);
                textView.setText(sourceName + " / " + item.getCategoryName());
                textView.setVisibility(View.VISIBLE);
            }else {
                textView.setVisibility(View.GONE);
            }

            String extra1 = item.extra1;
            String extra2 = item.extra2;
            // The caption mask is visible whenever at least one caption has text.
            if (TextUtils.isEmpty(extra1) && TextUtils.isEmpty(extra2)) {
                maskView.setVisibility(View.GONE);
            } else {
                maskView.setVisibility(View.VISIBLE);
            }
            extra1View.setText(extra1);
            extra2View.setText(extra2);

            // The tap reports the holder's adapter position at click time to the listener, if one
            // is set.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        listener.onItemClick(view, getAdapterPosition());
                    }
                }
            });
        }
    }
}
