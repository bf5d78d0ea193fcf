/*
 * Fills a grid of fixed-size portrait cells, each with a cover, an optional badge, a title and two
 * caption lines. Each bind converts the PhotoItem at its position into a ContentItem and passes it
 * to the holder, which loads the image and sets every view's text and visibility.
 */
package cn.obronex.imageviewer.app.categories;

import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.obronex.imageviewer.R;
import cn.obronex.imageviewer.app.modules.ContentItem;
import cn.obronex.imageviewer.config.ImageLoader;
import cn.obronex.imageviewer.config.ListItemFactory;
import cn.obronex.imageviewer.data.PhotoItem;

import com.facebook.drawee.view.SimpleDraweeView;
import com.zhy.autolayout.utils.AutoUtils;

public class VerticalRectAdapter extends BaseCategoryAdapter {
    @Override
    protected RecyclerView.ViewHolder createItemViewHolder(ViewGroup viewGroup, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(viewGroup.getContext());
        View view = inflater.inflate(R.layout.item_module_content_grid_vertical_rect, viewGroup, false);
        return new VerticalRectHolder(view);
    }

    @Override
    protected void bindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
        PhotoItem photoItem = getItems().get(position);
        ContentItem contentItem = ListItemFactory.toListItem(photoItem);
        if (holder instanceof VerticalRectHolder) {
            ((VerticalRectHolder) holder).bind(contentItem);
        }
    }

    private class VerticalRectHolder extends RecyclerView.ViewHolder {
        private SimpleDraweeView imageView;
        private SimpleDraweeView tagView;
        private TextView titleView;
        private TextView extra1View;
        private TextView extra2View;
        private View maskView;

        public VerticalRectHolder(View itemView) {
            super(itemView);
            AutoUtils.auto(itemView);
            imageView = (SimpleDraweeView) itemView.findViewById(R.id.image);
            tagView = (SimpleDraweeView) itemView.findViewById(R.id.tag);
            titleView = (TextView) itemView.findViewById(R.id.title);
            extra1View = (TextView) itemView.findViewById(R.id.extra1);
            extra2View = (TextView) itemView.findViewById(R.id.extra2);
            maskView = itemView.findViewById(R.id.mask);
        }

        public void bind(ContentItem item) {
            // Width and height are scaled separately, one by screen width and one by screen
            // height. Every cell therefore requests the same 100 by 150 design size, whatever the
            // item.
            ImageLoader.loadSourceResized(imageView, item.image, AutoUtils.getPercentWidthSize(100), AutoUtils.getPercentHeightSize(150));
            Uri badgeUri = ListItemFactory.getBadgeUri(item.getContent());
            // The badge is hidden or shown explicitly so a recycled cell does not keep its
            // previous item's badge.
            if(badgeUri == null) {
                tagView.setVisibility(View.GONE);
            } else {
                ImageLoader.setUri(tagView, badgeUri);
                tagView.setVisibility(View.VISIBLE);
            }

            // The title is set even when null, which clears any text left by a previous item.
            titleView.setText(item.title);

            String extra1 = item.extra1;
            String extra2 = item.extra2;
            // The mask behind the captions shows only if either caption is non-empty.
            if (TextUtils.isEmpty(extra1) && TextUtils.isEmpty(extra2)) {
                maskView.setVisibility(View.GONE);
            } else {
                maskView.setVisibility(View.VISIBLE);
            }
            extra1View.setText(extra1);
            extra2View.setText(extra2);

            // A fresh listener is attached on each bind. It reports the current adapter position
            // at tap time and does nothing when no listener is set.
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
