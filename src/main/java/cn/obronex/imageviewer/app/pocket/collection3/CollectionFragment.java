/*
 * Lists the picture collection as a single row showing its count, total size and first thumbnail,
 * and opens the detail page when that row is tapped outside edit mode. A CollectionPresenter,
 * passed in through onResult, reloads on resume and when the fragment is shown, and drops pending
 * loads when the fragment is hidden or not visible to the user. In edit mode the row gets a
 * checkbox; selection changes go to pocketFragment.updateSelection, and deleteSelected asks the
 * presenter to clear all history when the row is selected.
 */
package cn.obronex.imageviewer.app.pocket.collection3;

import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import cn.obronex.api.image.Image;
import cn.obronex.imageviewer.R;
import cn.obronex.imageviewer.app.pocket.PocketPage;
import cn.obronex.imageviewer.app.pocket.collection.detail.DetailFragment;
import cn.obronex.imageviewer.app.pocket.collection.detail.DetailPresenter;
import cn.obronex.imageviewer.config.DeviceUtils;
import cn.obronex.imageviewer.config.ImageLoader;
import cn.obronex.imageviewer.picture.Picture;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.List;

public class CollectionFragment extends PocketPage implements CollectionContract.View{

    private CollectionAdapter adapter;
    private RecyclerView recyclerView;
    private FrameLayout emptyContainer;

    /**
     * Set by onResult from CollectionPresenter's constructor; the lifecycle and visibility
     * callbacks and commitSelection all dereference it.
     */
    private CollectionContract.Presenter presenter;
    public static CollectionFragment newInstance() {
        Bundle bundle = new Bundle();
        CollectionFragment collectionFragment = new CollectionFragment();
        collectionFragment.setArguments(bundle);
        return collectionFragment;
    }

    /**
     * Sets up a plain vertical list backed by a single adapter.
     */
    private void initViews(View view) {
        emptyContainer = view.findViewById(R.id.empty_container);
        recyclerView = view.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(view.getContext()));
        adapter = new CollectionAdapter();
        recyclerView.setAdapter(adapter);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_pocket_child, container, false);
        initViews(view);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onResult(CollectionContract.Presenter presenter) {
        this.presenter = presenter;
    }

    /**
     * Passes the pictures and the size label to the single row, which the adapter then redraws.
     */
    @Override
    public void showPages(List<Picture> pages, String totalSize) {
        adapter.setData(pages, totalSize);
    }

    /**
     * The framework passes true when the fragment becomes hidden, so a shown fragment reloads and
     * a hidden one drops its pending loads.
     */
    @Override
    public void onHiddenChanged(boolean isVisibleToUser) {
        super.onHiddenChanged(isVisibleToUser);
        if (!isVisibleToUser) {
            presenter.openSection();
        } else {
            presenter.getSection();
        }
    }

    @Override
    public void deleteSelected() {
        adapter.commitSelection();
    }

    /**
     * The framework passes whether the fragment is visible to the user; when it is not, pending
     * loads are dropped, and nothing is started when it becomes visible again.
     */
    @Override
    public void setUserVisibleHint(boolean isHidden) {
        super.setUserVisibleHint(isHidden);
        if (!isHidden) {
            presenter.getSection();
        }
    }

    /**
     * Shows or hides the row's checkbox and empties the selection.
     */
    @Override
    public void setEditMode(boolean show) {
        adapter.setEditMode(show);
    }

    /**
     * With one row, selecting all selects only position 0.
     */
    @Override
    public void setSelectAll(boolean select) {
        adapter.selectAll(select);
    }

    /**
     * Calls openSection after the superclass onResume.
     */
    @Override
    public void onResume() {
        super.onResume();
        presenter.openSection();
    }

    /**
     * Pausing leaves the presenter's loads running, unlike the detail page.
     */
    @Override
    public void onPause() {
        super.onPause();
    }

    private class CollectionAdapter extends RecyclerView.Adapter<CollectionAdapter.CollectionItemHolder> {

        private List<Picture> pages;
        private String totalSize;
        private boolean editMode;
        private List<Integer> selectedPositions = new ArrayList<>();
        /**
         * Thumbnail decode size of an eighth of the screen width, for example 135 px on a 1080 px
         * wide screen.
         */
        private int itemSize = DeviceUtils.getScreenWidth() / 8;

        // Only the pictures entry (position 0) is listed
        @Override
        public int getItemCount() {
            return 1;
        }

        @Override
        public CollectionItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_pocket_collection_downloaded, parent, false);
            return new CollectionItemHolder(view);
        }

        @Override
        public void onBindViewHolder(final CollectionItemHolder holder, final int position) {
            // uri stays null when the first picture has no image and is passed to the loader as it
            // is.
            Uri uri = null;
            if (position == 0) {
                holder.titleView.setText("图片");
                // The subtitle reads count, then size; for example, 7 pictures and "3 MB" give "7张
                // / 共3 MB", and before setData runs it shows 0 and "0 KB".
                int pageSize = pages == null ? 0 : pages.size();
                holder.subtitleView.setText(String.format("%s张 / 共%s", pageSize, totalSize == null ? "0 KB" : totalSize));
                if (pageSize > 0) {
                    // The first picture's image serves as the row's thumbnail.
                    Image image = pages.get(0).getImage();
                    uri = image != null ? image.getUri() : null;
                } else {
                    // With no pictures, a res: URI whose path is the drawable's resource ID lets
                    // the loader show the bundled placeholder.
                    uri = new Uri.Builder().scheme("res").path(String.valueOf(R.drawable.img_pocket_picture_default2x)).build();
                }
            } else {
                holder.titleView.setText("漫画");
                holder.subtitleView.setText(String.format("%s话 / 共%s", 0, "0 KB"));
                uri = new Uri.Builder().scheme("res").path(String.valueOf(R.drawable.img_pocket_comic_default2x)).build();
            }
            ImageLoader.loadUriResized(holder.thumbnail, uri,
                    itemSize, itemSize);
            // Edit mode swaps the arrow for a checkbox whose state follows selectedPositions.
            if (editMode) {
                holder.checkBox.setVisibility(View.VISIBLE);
                holder.arrowView.setVisibility(View.GONE);
                holder.checkBox.setSelected(selectedPositions.contains(position));
            } else {
                holder.checkBox.setVisibility(View.GONE);
                holder.arrowView.setVisibility(View.VISIBLE);
            }
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (editMode) {
                        holder.checkBox.setSelected(!holder.checkBox.isSelected());
                        if (holder.checkBox.isSelected()) {
                            selectedPositions.add(position);
                        } else {
                            // The Integer cast removes the value 0 rather than the element at an
                            // index.
                            selectedPositions.remove((Integer) position);
                        }
                        // With one row, this reports (1, true) when the row is selected and (0,
                        // false) when it is not.
                        pocketFragment.updateSelection(selectedPositions.size(), selectedPositions.size() == getItemCount() ? true : false);
                    } else if (position == 0) {
                        DetailFragment fragment = DetailFragment.newInstance();
                        // The presenter is not kept here: its constructor passes itself to the
                        // fragment through onResult before showAboveFragment runs, and target
                        // position 0 puts the first load at the top of the grid.
                        DetailPresenter presenter = new DetailPresenter(v.getContext(), fragment, 0);
                        pocketFragment.showAboveFragment(fragment);
                    }
                }
            });
        }

        /**
         * totalSize may be null, in which case binding shows "0 KB".
         */
        public void setData(List<Picture> pages, @Nullable String totalSize) {
            this.pages = pages;
            this.totalSize = totalSize;
            notifyDataSetChanged();
        }

        /**
         * Entering or leaving edit mode starts from an empty selection.
         */
        public void setEditMode(boolean editMode) {
            this.editMode = editMode;
            selectedPositions.clear();
            notifyDataSetChanged();
        }

        /**
         * A selected position 0 deletes all history through the presenter, which reloads the rows
         * once it is cleared. openSection runs afterwards even when nothing was selected.
         */
        public  void commitSelection() {
            for (int i = 0; i < selectedPositions.size(); i++) {
                if (selectedPositions.get(i) == 0) {
                    presenter.deleteAll();
                } else if (selectedPositions.get(i) == 1) {

                }
            }
            presenter.openSection();
        }

        /**
         * Selects position 0 or nothing, then reports (1, true) or (0, false).
         */
        public void selectAll(boolean selectAll) {
            selectedPositions.clear();
            if (selectAll) {
                for (int i = 0; i < getItemCount(); i++) {
                    selectedPositions.add(i);
                }
            }
            notifyDataSetChanged();
            pocketFragment.updateSelection(selectAll ? getItemCount() : 0, selectAll);
        }

        /**
         * Holds the row's checkbox, thumbnail, title, subtitle and arrow, each looked up once per
         * inflated row.
         */
        public class CollectionItemHolder extends RecyclerView.ViewHolder {
            private ImageView checkBox;
            private SimpleDraweeView thumbnail;
            private TextView titleView;
            private TextView subtitleView;
            private ImageView arrowView;

            public CollectionItemHolder(View itemView) {
                super(itemView);
                com.zhy.autolayout.utils.AutoUtils.autoSize(itemView);
                checkBox = itemView.findViewById(R.id.checkBox);
                thumbnail = itemView.findViewById(R.id.iv_type);
                titleView = itemView.findViewById(R.id.title);
                subtitleView = itemView.findViewById(R.id.subtitle);
                arrowView = itemView.findViewById(R.id.iv_arrow);
            }
        }
    }
}
