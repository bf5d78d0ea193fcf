/*
 * Binds category items into the smaller horizontal-rectangle card layout, with the same steps as
 * GridRectAdapter, while BaseCategoryAdapter handles the footer and row types. Each PhotoItem
 * becomes a ContentItem through ListItemFactory, the holder fills image, badge, title and extra
 * texts from it, and a tap reports the card's current adapter position to the adapter's item click
 * listener.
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

import com.facebook.drawee.view.SimpleDraweeView;

public class GridRectLittleAdapter extends BaseCategoryAdapter {

    @Override
    protected RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_module_content_grid_horizontal_rect_little, parent, false);
        return new GridRectLittleViewHolder(v);
    }

    @Override
    protected void bindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Only item rows arrive here, so the position indexes getItems() without offset.
        ContentItem item = ListItemFactory.toListItem(getItems().get(position));
        // A holder of any other type is skipped without binding.
        if (holder instanceof GridRectLittleViewHolder) {
            ((GridRectLittleViewHolder) holder).bind(item);
        }
    }

    private class GridRectLittleViewHolder extends RecyclerView.ViewHolder {

        private SimpleDraweeView image;
        private SimpleDraweeView tag;
        private TextView title;
        private TextView extra1View;
        private TextView extra2View;
        private View mask;

        public GridRectLittleViewHolder(View v) {
            super(v);
            com.zhy.autolayout.utils.AutoUtils.auto(v);
            image = v.findViewById(R.id.image);
            tag = v.findViewById(R.id.tag);
            title = v.findViewById(R.id.title);
            extra1View = v.findViewById(R.id.extra1);
            extra2View = v.findViewById(R.id.extra2);
            mask = v.findViewById(R.id.mask);
        }

        public void bind(ContentItem item) {

            Image img = item.image;
            // The decode size is the AutoUtils scaling of a 200 by 100 design size, the same as in
            // the larger card.
            ImageLoader.loadSourceResized(image, img, com.zhy.autolayout.utils.AutoUtils.getPercentWidthSize(200), com.zhy.autolayout.utils.AutoUtils.getPercentHeightSize(100));
            com.facebook.drawee.drawable.ScalingUtils.ScaleType type;
            // Type 2001 images get ViewportScaleType; a missing image or any other type falls back
            // to center crop.
            if (img == null || img.getType() != 2001) {
                type = com.facebook.drawee.drawable.ScalingUtils.ScaleType.CENTER_CROP;
            } else {
                type = ViewportScaleType.getInstance();
            }
            image.getHierarchy().setActualImageScaleType(type);

            Uri uri = ListItemFactory.getBadgeUri(item.getContent());
            // No badge URI for the content hides the badge; otherwise the URI is loaded and the
            // badge shown.
            if (uri == null) {
                tag.setVisibility(View.GONE);
            } else {
                ImageLoader.setUri(tag, uri);
                tag.setVisibility(View.VISIBLE);
            }
            // A null title hides the view, while an empty one leaves it visible with no text.
            if (item.title == null) {
                title.setVisibility(View.GONE);
            } else {
                title.setVisibility(View.VISIBLE);
                title.setText(item.title);
            }
            String extra1 = item.extra1;
            String extra2 = item.extra2;
            // The mask shows when at least one extra text is non-empty. Both texts are written on
            // every bind, so a recycled holder drops earlier values.
            if (TextUtils.isEmpty(extra1) && TextUtils.isEmpty(extra2)) {
                mask.setVisibility(View.GONE);
            } else {
                mask.setVisibility(View.VISIBLE);
            }
            extra1View.setText(extra1);
            extra2View.setText(extra2);

            // Rebinding replaces the listener, and the position is read through getAdapterPosition
            // when the tap happens, not when the row was bound.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onItemClick(v, getAdapterPosition());
                    }
                }
            });
        }

    }

}
