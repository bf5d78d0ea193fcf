/*
 * Shows local photos in a four-column grid under a top bar with back, edit and upload buttons. The
 * presenter, received through onResult, is asked to load in onResume and to cancel in onPause, and
 * answers with showLoading, showPhotos, scrollToPosition or onUploadComplete. Edit mode is held in
 * two places that enterEditMode and exitEditMode set together: the edit button's selected state,
 * which the button listeners read, and the adapter's flag, which drives binding and consumeBack.
 * The parent page's delete action sends the selected photos to the presenter's uploadPhotos, and
 * tapping a photo outside edit mode opens the gallery at that photo.
 */
package cn.obronex.imageviewer.app.pocketmedia;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import cn.obronex.imageviewer.R;
import cn.obronex.imageviewer.app.gallery.ImageGalleryActivity;
import cn.obronex.imageviewer.app.gallery.local.LocalPhotoSource;
import cn.obronex.imageviewer.app.pocket.GridItemDecoration;
import cn.obronex.imageviewer.app.pocket.PocketEditablePage;
import cn.obronex.imageviewer.app.pocket.PocketEmptyView;
import cn.obronex.imageviewer.app.pocket.photos.addlocalp.AddLocalPhotoActivity;
import cn.obronex.imageviewer.app.view.ToastUtil;
import cn.obronex.imageviewer.bean.LocalPhoto;
import cn.obronex.imageviewer.config.ImageLoader;
import cn.obronex.imageviewer.data.DataCache;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.List;

public class PhotoListFragment extends PocketEditablePage implements PhotoListContract.PhotoListView {
    private FrameLayout emptyContainer;

    private RecyclerView recyclerView;
    private PhotoListAdapter adapter;

    private ImageView backButton;
    private TextView title;
    private TextView superTitle;
    private ImageButton uploadButton;
    private ImageView editButton;
    /**
     * Null until onResult runs; onResume dereferences it, so the presenter must be attached before
     * the page resumes.
     */
    private PhotoListContract.PhotoListPresenter presenter;


    public static PhotoListFragment newInstance() {
        Bundle args = new Bundle();

        PhotoListFragment fragment = new PhotoListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View inflate = inflater.inflate(R.layout.fragment_pocket_detail, container, false);
        initViews(inflate);
        return inflate;
    }

    // Loads the photos whenever the page resumes.
    @Override
    public void onResume() {
        super.onResume();
        presenter.openSection();
    }

    // Stops pending work when the page pauses.
    @Override
    public void onPause() {
        super.onPause();
        presenter.getSection();
    }

    @Override
    public void scrollToPosition(int position) {
        recyclerView.scrollToPosition(position);
    }

    private void initViews(View root) {
        // Makes the root clickable so touches don't reach the views underneath.
        root.setOnClickListener(null);

        emptyContainer = (FrameLayout) root.findViewById(R.id.empty_container);
        // Starts hidden; showLoading shows it and showPhotos hides it again.
        emptyContainer.setVisibility(View.GONE);

        recyclerView = (RecyclerView) root.findViewById(R.id.rv_detail);
        // Four columns; GridLayoutManager is a LinearLayoutManager subclass, so getSelectedCount
        // takes its first branch for this grid.
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 4));
        recyclerView.addItemDecoration(new GridItemDecoration());
        adapter = new PhotoListAdapter();
        recyclerView.setAdapter(adapter);

        View topBar = root.findViewById(R.id.top_bar_a1);
        // The view is cast to ImageButton even though the field is typed ImageView, so the layout
        // element must be an ImageButton for the cast to succeed.
        backButton = (ImageButton) topBar.findViewById(R.id.image_button_left);
        backButton.setImageResource(R.drawable.navi_back_def);
        backButton.setVisibility(View.VISIBLE);

        title = (TextView) topBar.findViewById(R.id.title);
        title.setVisibility(View.VISIBLE);
        title.setText("图片");

        superTitle = (TextView) topBar.findViewById(R.id.super_title);
        superTitle.setVisibility(View.VISIBLE);
        superTitle.setText("本地");

        editButton = (ImageButton) topBar.findViewById(R.id.image_button_last);
        editButton.setVisibility(View.VISIBLE);
        editButton.setImageResource(R.drawable.selector_pocket_btn_edit);

        uploadButton = (ImageButton) topBar.findViewById(R.id.image_button_last2);
        uploadButton.setVisibility(View.VISIBLE);
        uploadButton.setImageResource(R.drawable.navi_upload_def);

        // Called only after every top-bar field is assigned, because it sets listeners on them.
        bindListeners();
    }

    private void bindListeners() {
        // Shared by the back button and the super title: in edit mode it only leaves edit mode,
        // otherwise it hides this page through the parent page.
        View.OnClickListener backListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (editButton.isSelected()) {
                    exitEditMode();
                } else {
                    pocketFragment.hideAboveFragment();
                }
            }
        };
        backButton.setOnClickListener(backListener);
        superTitle.setOnClickListener(backListener);

        // The edit button's selected state serves as the edit-mode flag, so each tap flips between
        // entering and leaving.
        editButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (editButton.isSelected()) {
                    exitEditMode();
                } else {
                    enterEditMode();
                }
            }
        });
        // Opens the picker right away when storage access is granted, otherwise asks for it first.
        uploadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new RxPermissions helper is built from the hosting activity on each tap.
                com.tbruyelle.rxpermissions2.RxPermissions permissionHelper = new com.tbruyelle.rxpermissions2.RxPermissions(PhotoListFragment.this.getActivity());
                if (permissionHelper.isGranted("android.permission.WRITE_EXTERNAL_STORAGE")) {
                    v.getContext().startActivity(new Intent(v.getContext(), AddLocalPhotoActivity.class));
                } else {
                    // request emits one Boolean telling whether the permission was granted; true
                    // opens the picker, false shows a refusal toast.
                    permissionHelper.request(new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}).subscribe(new Observer() {
                        @Override
                        public void onComplete() {

                        }

                        @Override
                        public void onSubscribe(Disposable disposable) {

                        }

                        @Override
                        public void onNext(Object aBoolean) {
                            handlePermissionResult((Boolean) aBoolean);
                        }

                        public void handlePermissionResult(Boolean aBoolean) {
                            if (aBoolean) {
                                v.getContext().startActivity(new Intent(v.getContext(), AddLocalPhotoActivity.class));
                            } else {
                                ToastUtil.show("已被拒绝读写内存，无法使用获取本地图片列表");
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            // A failed request only shows a toast and does not open the picker.
                            ToastUtil.show("获取权限错误");
                        }
                    });

                }

            }
        });
    }

    /**
     * Hides upload while editing and registers this page with the parent page through
     * setAboveFragment; exitEditMode undoes each step and calls resetAboveFragment.
     */
    private void enterEditMode() {
        adapter.setEditMode(true);
        uploadButton.setVisibility(View.GONE);
        editButton.setSelected(true);
        pocketFragment.setAboveFragment(this);
    }

    private void exitEditMode() {
        adapter.setEditMode(false);
        uploadButton.setVisibility(View.VISIBLE);
        editButton.setSelected(false);
        pocketFragment.resetAboveFragment();
    }

    @Override
    public void onUploadComplete() {
        // Leaving edit mode clears the adapter's selection and hides the checkboxes after an
        // upload.
        exitEditMode();
        adapter.setEditMode(false);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Only a successful result for request code 444, the code used when the gallery is opened,
        // is handled; the position falls back to 0 when the extra is missing.
        if (resultCode == Activity.RESULT_OK && requestCode == 444) {
            int resultPosition = intent.getIntExtra("cn.obronex.imageviewer.newui.gallery.ImageGalleryActivity.EXTRA_RESULT_POSITION", 0);
            recyclerView.scrollToPosition(resultPosition);
        }
    }

    @Override
    public void onResult(PhotoListContract.PhotoListPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void showPhotos(List<LocalPhoto> photos) {
        // Re-enables editing, which showLoading disables while the grid is hidden.
        editButton.setEnabled(true);
        emptyContainer.setVisibility(View.GONE);
        recyclerView.setVisibility(View.VISIBLE);
        adapter.setPhotos(photos);
    }

    @Override
    public void showLoading() {
        editButton.setEnabled(false);
        emptyContainer.setVisibility(View.VISIBLE);
        recyclerView.setVisibility(View.GONE);
        // The empty view is inflated only on the first call; later calls reuse the child already
        // in the container.
        if (emptyContainer.getChildCount() <= 0) {
            new PocketEmptyView().inflateEmptyView(getActivity(), emptyContainer);
        }
    }

    // Position of the first visible item.
    @Override
    public int getSelectedCount() {
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        int firstVisibleItemPosition = 0;
        if (layoutManager instanceof LinearLayoutManager) {
            // The result is RecyclerView.NO_POSITION (-1) when nothing is visible, and stays 0 for
            // any other layout manager type.
            firstVisibleItemPosition = ((LinearLayoutManager) layoutManager).findFirstVisibleItemPosition();
        } else if (layoutManager instanceof StaggeredGridLayoutManager) {
            // For a staggered grid, only the first span's position is used.
            int[] into = new int[((StaggeredGridLayoutManager) layoutManager).getSpanCount()];
            ((StaggeredGridLayoutManager) layoutManager).findFirstVisibleItemPositions(into);
            firstVisibleItemPosition = into[0];
        }
        return firstVisibleItemPosition;
    }

    /**
     * Returns true only while the adapter is in edit mode; this method does not change the mode.
     */
    @Override
    public boolean consumeBack() {
        return adapter.isEditMode();
    }


    /**
     * Sends the selected photos to the presenter's uploadPhotos through the adapter.
     */
    @Override
    public void deleteSelected() {
        adapter.uploadSelected();
    }

    @Override
    public void cancelEdit() {
        exitEditMode();
    }

    /**
     * Selects or clears every photo through selectAll, which also reports the new count to the
     * parent page.
     */
    @Override
    public void setEditMode(boolean select) {
        adapter.selectAll(select);
    }

    /**
     * Binds the photo list into grid cells and keeps the selection as positions into the current
     * list.
     */
    private class PhotoListAdapter extends RecyclerView.Adapter {
        private List<LocalPhoto> photos;
        private boolean editMode;
        /**
         * Positions in tap order; uploadSelected sends the photos in this same order.
         */
        private List<Integer> selectedPositions = new ArrayList<>();

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
            bindHolder((PhotoHolder) viewHolder, i);
        }

        public PhotoHolder createHolder(ViewGroup parent, int viewType) {
            View inflate = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_pocket_photos, parent, false);
            return new PhotoHolder(inflate);
        }

        public void bindHolder(PhotoHolder holder, int position) {
            // photos is non-null here, because getItemCount() returns 0 while it is null.
            LocalPhoto photo = photos.get(position);
            ImageLoader.setSourceImage(holder.thumbnail, photo.getImage());
            // Checkbox and mask state are rebuilt from selectedPositions because holders are
            // recycled between positions.
            if (editMode) {
                holder.checkBox.setVisibility(View.VISIBLE);
                boolean contains = selectedPositions.contains(position);
                holder.checkBox.setSelected(contains);
                if (contains) {
                    holder.mask.setVisibility(View.VISIBLE);
                } else {
                    holder.mask.setVisibility(View.GONE);
                }
            } else {
                holder.checkBox.setVisibility(View.GONE);
            }
            // The count label is always hidden on this page.
            holder.count.setVisibility(View.GONE);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (editMode) {
                        holder.checkBox.setSelected(!holder.checkBox.isSelected());
                        if (holder.checkBox.isSelected()) {
                            selectedPositions.add(position);
                            holder.mask.setVisibility(View.VISIBLE);
                        } else {
                            // Integer.valueOf makes remove drop the value rather than the element
                            // at that index; for example removing 3 from [7, 3] gives [7], while
                            // remove(3) would fail on index 3.
                            selectedPositions.remove(Integer.valueOf(position));
                            holder.mask.setVisibility(View.GONE);
                        }
                        // Example: 4 of 4 photos selected sends updateSelection(4, true).
                        pocketFragment.updateSelection(selectedPositions.size(), selectedPositions.size() == getItemCount());
                    } else {
                        // Copies the list, so the gallery source keeps its own snapshot that
                        // starts at the tapped position.
                        LocalPhotoSource source = new LocalPhotoSource(new ArrayList<>(photos), position);
                        // The source travels through the shared DataCache because the intent below
                        // carries no extras; the cast that follows requires the row's context to
                        // be an Activity.
                        DataCache.getInstance().setGallery(source);
                        // The result comes back to onActivityResult under request code 444.
                        Intent intent = new Intent(v.getContext(), ImageGalleryActivity.class);
                        ((Activity) v.getContext()).startActivityForResult(intent, 444);
                    }
                }
            });
        }

        public void setPhotos(List<LocalPhoto> photos) {
            // Keeps the given list itself, not a copy, and rebinds every cell.
            this.photos = photos;
            notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            return photos != null ? photos.size() : 0;
        }

        /**
         * Example: with 10 photos, select true fills positions 0 to 9 and reports
         * updateSelection(10, true); false empties the list and reports (0, false).
         */
        public void selectAll(boolean select) {
            selectedPositions.clear();
            if (select) {
                for (int i = 0; i < getItemCount(); i++) {
                    selectedPositions.add(i);
                }
            }
            notifyDataSetChanged();
            pocketFragment.updateSelection(select ? getItemCount() : 0, select);
        }

        /**
         * Example: tapping positions 5 then 2 sends [photo 5, photo 2]; an empty selection still
         * calls uploadPhotos with an empty list.
         */
        public void uploadSelected() {
            List<LocalPhoto> list = new ArrayList<>();
            for (int i = 0; i < selectedPositions.size(); i++) {
                Integer position = selectedPositions.get(i);
                list.add(photos.get(position));
            }
            presenter.uploadPhotos(list);
        }

        class PhotoHolder extends RecyclerView.ViewHolder {
            private SimpleDraweeView thumbnail;
            private ImageView checkBox;
            private FrameLayout mask;
            private TextView count;

            public PhotoHolder(View itemView) {
                super(itemView);
                com.zhy.autolayout.utils.AutoUtils.autoSize(itemView);
                thumbnail = (SimpleDraweeView) itemView.findViewById(R.id.image);
                checkBox = (ImageView) itemView.findViewById(R.id.checkBox);
                mask = (FrameLayout) itemView.findViewById(R.id.mask);
                count = (TextView) itemView.findViewById(R.id.count);
            }
        }

        /**
         * Clears the selection on every change of mode, so entering edit mode always starts with
         * nothing selected.
         */
        public void setEditMode(boolean editMode) {
            this.editMode = editMode;
            selectedPositions.clear();
            notifyDataSetChanged();
        }
        public boolean isEditMode() {
            return editMode;
        }
    }
}
