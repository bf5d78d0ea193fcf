/*
 * Fills the horizontal-rectangle grid card layout for each category item, while
 * BaseCategoryAdapter supplies the footer row and decides which rows reach this class. Each
 * PhotoItem is converted through ListItemFactory into a ContentItem whose image, badge, title and
 * two extra texts fill the card. Tapping a card reports its current adapter position to the
 * adapter's item click listener.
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

public class GridRectAdapter extends BaseCategoryAdapter {
    @Override
    protected RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_module_content_grid_horizontal_rect, parent, false);
        return new GridRectViewHolder(v);
    }

    @Override
    protected void bindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The position here is always an item row, never the footer, so it indexes getItems()
        // directly.
        ContentItem item = ListItemFactory.toListItem(getItems().get(position));
        // Holders of any other type are left unbound.
        if (holder instanceof GridRectViewHolder) {
            ((GridRectViewHolder) holder).bind(item);
        }
    }

    private class GridRectViewHolder extends RecyclerView.ViewHolder {

        private SimpleDraweeView image;
        private SimpleDraweeView tag;
        private TextView title;
        private TextView extra1View;
        private TextView extra2View;
        private View mask;

        public GridRectViewHolder(View v) {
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
            // The target size is scaled by AutoUtils from a 200 by 100 design size.
            ImageLoader.loadSourceResized(image, img, com.zhy.autolayout.utils.AutoUtils.getPercentWidthSize(200), com.zhy.autolayout.utils.AutoUtils.getPercentHeightSize(100));
            com.facebook.drawee.drawable.ScalingUtils.ScaleType type;
            // Images of type 2001 use ViewportScaleType; a null image or any other type is
            // center-cropped.
            if (img == null || img.getType() != 2001) {
                type = com.facebook.drawee.drawable.ScalingUtils.ScaleType.CENTER_CROP;
            } else {
                type = ViewportScaleType.getInstance();
            }
            image.getHierarchy().setActualImageScaleType(type);

            Uri uri = ListItemFactory.getBadgeUri(item.getContent());
            // The badge is shown only when ListItemFactory finds a badge URI for the content.
            if (uri == null) {
                tag.setVisibility(View.GONE);
            } else {
                ImageLoader.setUri(tag, uri);
                tag.setVisibility(View.VISIBLE);
            }
            // Only a null title hides the view; an empty string still shows it, blank.
            if (item.title == null) {
                title.setVisibility(View.GONE);
            } else {
                title.setVisibility(View.VISIBLE);
                title.setText(item.title);
            }
            String extra1 = item.extra1;
            String extra2 = item.extra2;
            // The mask view appears when either extra text is non-empty. Both texts are set in
            // every case, so a recycled card never keeps old text.
            if (TextUtils.isEmpty(extra1) && TextUtils.isEmpty(extra2)) {
                mask.setVisibility(View.GONE);
            } else {
                mask.setVisibility(View.VISIBLE);
            }
            extra1View.setText(extra1);
            extra2View.setText(extra2);

            // A new listener is set on every bind, and getAdapterPosition is read at tap time, so
            // the reported position stays correct after rows shift.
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
