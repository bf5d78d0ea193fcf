/*
 * Binds photo items into a staggered grid in which each cell's height comes from the item's own
 * proportions. The PhotoItem at each position is converted by ListItemFactory into a ContentItem.
 * The holder then sizes and loads the image, shows or hides a badge and a caption mask, and
 * reports taps through the inherited listener.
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

public class StaggeredGridAdapter extends BaseCategoryAdapter {
    @Override
    protected RecyclerView.ViewHolder createItemViewHolder(ViewGroup viewGroup, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(viewGroup.getContext());
        View view = inflater.inflate(R.layout.item_module_content_grid_staggered, viewGroup, false);
        return new StaggeredGridHolder(view);
    }

    @Override
    protected void bindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
        PhotoItem photoItem = getItems().get(position);
        ContentItem item = ListItemFactory.toListItem(photoItem);
        if (holder instanceof StaggeredGridHolder) {
            ((StaggeredGridHolder) holder).bind(item);
        }
    }

    /**
     * Looks up the cell's child views once per inflated layout, so each bind only updates content.
     */
    private class StaggeredGridHolder extends RecyclerView.ViewHolder {
        private SimpleDraweeView imageView;
        private SimpleDraweeView tagView;
        private TextView extra1View;
        private TextView extra2View;
        private View maskView;

        public StaggeredGridHolder(View itemView) {
            super(itemView);
            AutoUtils.auto(itemView);
            imageView = (SimpleDraweeView) itemView.findViewById(R.id.image);
            tagView = (SimpleDraweeView) itemView.findViewById(R.id.tag);
            extra1View = (TextView) itemView.findViewById(R.id.extra1);
            extra2View = (TextView) itemView.findViewById(R.id.extra2);
            maskView = itemView.findViewById(R.id.mask);
        }

        public void bind(ContentItem item) {
            // A zero in either field falls back to a square cell. The height below divides by this
            // ratio, so a zero rank would produce an unbounded height.
            if (item.rank == 0 || item.index == 0) {
                imageView.setAspectRatio(1.0f);
            } else {
                // Float division keeps the fraction, so rank 3 and index 4 give 0.75, a
                // width-over-height ratio that makes the cell taller than wide.
                float v = 1.0f * item.rank / item.index;
                imageView.setAspectRatio(v);
            }
            // With a scaled width of 300 and a ratio of 0.75, the image is requested at 300 by
            // 400.
            int width = AutoUtils.getPercentWidthSize(200);
            ImageLoader.loadSourceResized(imageView, item.image, width, (int) (width / imageView.getAspectRatio()));
            // Visibility is set on every bind because a recycled holder keeps whatever state its
            // previous item left.
            Uri badgeUri = ListItemFactory.getBadgeUri(item.getContent());
            if(badgeUri == null) {
                tagView.setVisibility(View.GONE);
            } else {
                ImageLoader.setUri(tagView, badgeUri);
                tagView.setVisibility(View.VISIBLE);
            }

            String extra1 = item.extra1;
            String extra2 = item.extra2;
            // The mask appears only when at least one caption has text. Both texts are still set,
            // so a recycled cell never shows stale captions.
            if (TextUtils.isEmpty(extra1) && TextUtils.isEmpty(extra2)) {
                maskView.setVisibility(View.GONE);
            } else {
                maskView.setVisibility(View.VISIBLE);
            }
            extra1View.setText(extra1);
            extra2View.setText(extra2);

            // The position is read when the tap happens, not when the cell is bound, so it stays
            // correct after the list shifts. With no listener, taps do nothing.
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
