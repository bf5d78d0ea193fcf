/*
 * Shows one album's photos in a four-column grid where the user picks photos, previews them and
 * submits them. The presenter pushes the photo list in through setPhotos, and the inner adapter
 * keeps the chosen adapter positions. The adapter reports each change through the presenter, which
 * calls back setSelectedCount to relabel and enable the bottom bar. Both preview paths pass photos
 * to LocalPreviewActivity through DataCache under request code 1110, and onActivityResult rebuilds
 * the selection from DataCache by path. Submitting hands the selected photos to the presenter,
 * sets RESULT_OK and finishes the activity.
 */
package cn.obronex.imageviewer.app.pocket.photos.addlocalp.detail;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.obronex.api.image.Image;
import cn.obronex.imageviewer.R;
import cn.obronex.imageviewer.app.pocket.GridItemDecoration;
import cn.obronex.imageviewer.app.pocket.photos.addlocalp.preview.LocalPreviewActivity;
import cn.obronex.imageviewer.base.BaseFragment;
import cn.obronex.imageviewer.bean.LocalPhoto;
import cn.obronex.imageviewer.config.DeviceUtils;
import cn.obronex.imageviewer.config.ImageLoader;
import cn.obronex.imageviewer.data.DataCache;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.List;

public class LocalPhotoDetailFragment extends BaseFragment implements LocalPhotoContract.View2 {
    private RecyclerView recyclerView;
    private LocalPhotoAdapter adapter;
    private TextView selectedCountText;
    private ImageView previewIcon, addIcon;
    private TextView addText, previewText;
    private LinearLayout previewLayout, addLayout;

    /**
     * Set only through onResult; it must be attached before onResume, which calls it
     * unconditionally.
     */
    private LocalPhotoContract.Presenter presenter;

    public static LocalPhotoDetailFragment newInstance() {
        Bundle args = new Bundle();

        LocalPhotoDetailFragment fragment = new LocalPhotoDetailFragment();
        fragment.setArguments(args);
        return fragment;
    }

    private void bindListeners() {
        addLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The save starts before finish; in the shown presenter it runs on an io thread
                // and isn't tied to its disposables, so closing the activity doesn't stop it.
                adapter.submitSelection();

                Intent i = new Intent("cn.obronex.imageviewer.app.pocket.photos.addlocalp" +
                        ".detail.LocalPhotoDetailFragment.RESULT_ACTION_TO_LOCAL_PHOTO");
                getActivity().setResult(Activity.RESULT_OK, i);
                getActivity().finish();
            }
        });
        previewLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                adapter.openPreview(v);
            }
        });
    }

    private void initViews(View root) {
        recyclerView = (RecyclerView) root.findViewById(R.id.rv_detail);
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 4));
        recyclerView.addItemDecoration(new GridItemDecoration());
        adapter = new LocalPhotoAdapter();
        recyclerView.setAdapter(adapter);

        selectedCountText = (TextView) root.findViewById(R.id.tv_current_selected);
        previewIcon = (ImageView) root.findViewById(R.id.iv_preview_icon);
        previewText = (TextView) root.findViewById(R.id.tv_preview);
        // The bar's clickable areas are the parent layouts of the icon and the text, so both must
        // sit directly inside those LinearLayouts in the layout file.
        previewLayout = (LinearLayout) previewIcon.getParent();

        addIcon = (ImageView) root.findViewById(R.id.iv_add_icon);
        addText = (TextView) root.findViewById(R.id.tv_add);
        addLayout = (LinearLayout) addText.getParent();

        // Starts with a zero count, so add and preview stay disabled until a photo is picked.
        setSelectedCount(0);
        bindListeners();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_local_photo_detail, container, false);
        initViews(root);

        return root;
    }

    @Override
    public void setSelectedCount(int selectedCount) {
        selectedCountText.setText(String.format("已选：%s", selectedCount));

        // Add and preview are enabled together and only for a positive count, so with nothing
        // picked a tap neither opens an empty preview nor submits an empty list.
        if (selectedCount > 0) {
            addLayout.setEnabled(true);
            addIcon.setEnabled(true);
            addText.setEnabled(true);
            previewLayout.setEnabled(true);
            previewIcon.setEnabled(true);
            previewText.setEnabled(true);
        } else {
            addLayout.setEnabled(false);
            addIcon.setEnabled(false);
            addText.setEnabled(false);
            previewLayout.setEnabled(false);
            previewIcon.setEnabled(false);
            previewText.setEnabled(false);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 1110 is the request code of both preview launches, so both return here. The selection is
        // replaced before the optional submit, so the add click submits what was chosen in the
        // preview.
        if (resultCode == Activity.RESULT_OK && requestCode == 1110) {
            boolean shouldFinish = data.getBooleanExtra("should_finish",
                    false);

            List<LocalPhoto> photos = DataCache.getInstance().getLocalPhotos();
            // Before launch, DataCache was given either the full album copy or the picked subset;
            // updateSelection matches by path, so it doesn't depend on positions in that list.
            adapter.updateSelection(photos);

            // callOnClick runs the add listener directly, reusing its submit-and-finish path.
            if (shouldFinish) addLayout.callOnClick();
        }
    }

    @Override
    public void onResult(LocalPhotoContract.Presenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void setPhotos(List<LocalPhoto> photos) {
        adapter.setPhotos(photos);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Photos are loaded again every time this runs. The presenter's getSection call in onPause()
        // disposes of the pending loads.
        presenter.openSection();
    }

    @Override
    public void onPause() {
        super.onPause();
        presenter.getSection();
    }

    private class LocalPhotoAdapter extends RecyclerView.Adapter {
        private List<LocalPhoto> photos;

        /**
         * Side length in pixels of each square cell: a quarter of the screen width, matching the
         * four grid columns. On a 1080-pixel screen that is 270, the resize target for every image
         * load.
         */
        private int itemSize;
        /**
         * Adapter positions in the order they were picked; tapping 5 then 2 gives [5, 2], and
         * submitSelection and openPreview keep that order. Every assignment creates an ArrayList,
         * which the casts to ArrayList in the preview intents rely on.
         */
        private List<Integer> selectedPositions = new ArrayList<>();

        LocalPhotoAdapter() {
            itemSize = DeviceUtils.getScreenWidth() / 4;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindHolder((PhotoViewHolder) holder, position);
        }

        @Override
        public int getItemCount() {
            // Zero until setPhotos has delivered a list.
            return photos == null ? 0 : photos.size();
        }

        public void bindHolder(final PhotoViewHolder holder, final int position) {
            final LocalPhoto photo = photos.get(position);
            ImageLoader.loadSourceResized(holder.image, photo.getImage(), itemSize, itemSize);

            // Selection state lives in selectedPositions, not in the recycled holder, so every
            // bind restores the check mark and mask from it.
            boolean selected = selectedPositions.contains(position);
            holder.checkBox.setSelected(selected);
            if (selected) {
                holder.mask.setVisibility(View.VISIBLE);
            } else {
                holder.mask.setVisibility(View.GONE);
            }

            // Listeners are set again on every bind and capture this bind's position, so a
            // recycled holder never acts on the row it showed before.
            holder.checkBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    holder.checkBox.setSelected(!holder.checkBox.isSelected());

                    if (holder.checkBox.isSelected()) {
                        selectedPositions.add(position);
                        holder.mask.setVisibility(View.VISIBLE);
                    } else {
                        // The Integer cast makes List.remove delete that value rather than the
                        // element at that index; with picks [5, 2], unchecking row 2 leaves [5].
                        selectedPositions.remove(((Integer) position));
                        holder.mask.setVisibility(View.GONE);
                    }

                    // The count goes through the presenter, which calls back setSelectedCount to
                    // update the bar.
                    presenter.notifySelectedCount(selectedPositions.size());
                }
            });
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent i = new Intent(v.getContext(), LocalPreviewActivity.class);
                    // Row tap: the preview gets a copy of the whole album, all current picks and
                    // the tapped position as the page to start on.
                    DataCache.getInstance().setLocalPhotos(new ArrayList<>(photos));
                    i.putIntegerArrayListExtra("cn.obronex.imageviewer.app.pocket.photos.addLocal.preview.LocalPreviewActivity.EXTRA_SELECTED_POSITION",
                            ((ArrayList<Integer>) selectedPositions));
                    i.putExtra("cn.obronex.imageviewer.app.pocket.photos.addLocal.preview.LocalPreviewActivity.EXTRA_CURRENT", position);
                    LocalPhotoDetailFragment.this.startActivityForResult(i, 1110);
                }
            });
        }

        public void setPhotos(List<LocalPhoto> photos) {
            this.photos = photos;
            notifyDataSetChanged();
        }

        public PhotoViewHolder createHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout
                    .item_local_photo_detail, parent, false);
            return new PhotoViewHolder(view);
        }

        public void openPreview(View v) {
            // Preview button: builds a list of only the picked photos in pick order, so their
            // positions in it are simply 0 to n-1. With picks [5, 2], the preview gets photos 5
            // and 2 at positions [0, 1], all marked selected, starting at 0.
            List<LocalPhoto> targetList = new ArrayList<>();
            List<Integer> postions = new ArrayList<>();
            for (int i = 0; i < selectedPositions.size(); ++i) {
                targetList.add(photos.get(selectedPositions.get(i)));
                postions.add(i);
            }

            Intent i = new Intent(v.getContext(), LocalPreviewActivity.class);
            DataCache.getInstance().setLocalPhotos(targetList);
            i.putIntegerArrayListExtra("cn.obronex.imageviewer.app.pocket.photos.addLocal.preview.LocalPreviewActivity.EXTRA_SELECTED_POSITION",
                    ((ArrayList<Integer>) postions));
            i.putExtra("cn.obronex.imageviewer.app.pocket.photos.addLocal.preview.LocalPreviewActivity.EXTRA_CURRENT", 0);
            LocalPhotoDetailFragment.this.startActivityForResult(i, 1110);
        }

        public void submitSelection() {
            // Resolves positions to photos in pick order, so [5, 2] yields photo 5 then photo 2,
            // and passes them to presenter.savePhotos.
            List<LocalPhoto> selected = new ArrayList<>();
            for (int i = 0; i < selectedPositions.size(); ++i) {
                selected.add(photos.get(selectedPositions.get(i)));
            }

            presenter.savePhotos(selected);
        }

        // Marks every photo of this list whose path appears in the given list as selected
        public void updateSelection(List<LocalPhoto> photos) {
            // A null list leaves the current selection untouched. Otherwise the selection is
            // rebuilt in ascending adapter order, replacing the pick order: if the returned list
            // holds the paths of rows 7 and 3, the selection becomes [3, 7]. Photos with a null
            // Image on either side never match.
            if (photos != null) {
                List<Integer> positions = new ArrayList<>();
                // Walks this.photos, the grid's own list, so setPhotos must already have run; each
                // row is compared with every returned photo, stopping at the first equal path.
                for (int i = 0; i < this.photos.size(); ++i) {
                    LocalPhoto j = this.photos.get(i);

                    String uri1 = null;
                    Image image1 = j.getImage();
                    if (image1 != null) uri1 = image1.getUri().getPath();

                    if (uri1 != null) {
                        for (int k = 0; k < photos.size(); ++k) {
                            String uri2 = null;
                            LocalPhoto lp = photos.get(k);

                            Image image2 = lp.getImage();
                            if (image2 != null) uri2 = image2.getUri().getPath();

                            if (uri2 != null && uri1.equals(uri2)) {
                                positions.add(i);
                                break;
                            }
                        }
                    }
                }

                selectedPositions = positions;
                notifyDataSetChanged();

                presenter.notifySelectedCount(selectedPositions.size());
            }
        }

        public class PhotoViewHolder extends RecyclerView.ViewHolder {
            private SimpleDraweeView image;
            private ImageView checkBox;
            private FrameLayout mask;

            public PhotoViewHolder(View itemView) {
                super(itemView);
                com.zhy.autolayout.utils.AutoUtils.autoSize(itemView);

                image = (SimpleDraweeView) itemView.findViewById(R.id.image);
                checkBox = (ImageView) itemView.findViewById(R.id.checkBox);
                mask = (FrameLayout) itemView.findViewById(R.id.mask);
            }
        }
    }
}
