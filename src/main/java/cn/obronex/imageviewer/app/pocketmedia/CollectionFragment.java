/*
 * Shows a two-row list, one row summarizing local photos and one summarizing videos, each with an
 * item count and the first item's thumbnail. The presenter, received through onResult, delivers a
 * map holding both lists to showCollections, and the lifecycle hooks drive its openSection and
 * getSection calls, so it must be set before the view is created or resumed. Edit mode, select-all
 * and delete arrive through the overridden page methods and act on the adapter, whose selected row
 * positions go to the presenter's deleteItems. Tapping a row outside edit mode opens the matching
 * detail page above this one.
 */
package cn.obronex.imageviewer.app.pocketmedia;

import android.net.Uri;
import android.os.Bundle;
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
import cn.obronex.imageviewer.app.view.ToastUtil;
import cn.obronex.imageviewer.config.DeviceUtils;
import cn.obronex.imageviewer.config.ImageLoader;
import cn.obronex.imageviewer.data.PhotoItem;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class CollectionFragment extends PocketPage implements CollectionContract.CollectionView {
    private RecyclerView recyclerView;
    private FrameLayout emptyContainer;
    private CollectionAdapter adapter;
    private CollectionContract.CollectionPresenter presenter;

    /**
     * Attaches an empty argument bundle, because nothing in this page reads its arguments.
     */
    public static CollectionFragment newInstance() {
        Bundle args = new Bundle();

        CollectionFragment fragment = new CollectionFragment();
        fragment.setArguments(args);
        return fragment;
    }

    // Reloads when the page is shown again and stops pending work when it is hidden.
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            presenter.openSection();
        } else {
            presenter.getSection();
        }

    }

    // Stops pending work once the page is no longer visible to the user.
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (!isVisibleToUser) {
            presenter.getSection();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates with attachToRoot false because the fragment manager attaches the returned
        // view; the views and adapter are rebuilt on every call, so selections do not survive view
        // recreation.
        View inflate = inflater.inflate(R.layout.fragment_pocket_child, container, false);
        initViews(inflate);
        return inflate;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Starts the first load as soon as the views exist; onResume also loads, and each result
        // simply replaces the adapter's data.
        presenter.openSection();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Same cancellation as the hidden branch of onHiddenChanged.
        presenter.getSection();
    }

    @Override
    public void onResume() {
        super.onResume();
        presenter.openSection();
    }

    /**
     * Sets up a vertical list with a fresh adapter, which must exist before showCollections or any
     * edit call reaches it.
     */
    private void initViews(View rootView) {
        emptyContainer = (FrameLayout) rootView.findViewById(R.id.empty_container);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(rootView.getContext()));
        adapter = new CollectionAdapter();
        recyclerView.setAdapter(adapter);
    }

    /**
     * setData ignores a null map, so the rows keep showing the previous lists.
     */
    @Override
    public void showCollections(Map<String, List<PhotoItem>> collections) {
        adapter.setData(collections);
    }

    /**
     * Entering or leaving edit mode clears the selected rows and rebinds both rows.
     */
    @Override
    public void setEditMode(boolean editMode) {
        adapter.setEditMode(editMode);
    }

    /**
     * Selecting all reports a count of 2 to the parent page; clearing reports 0.
     */
    @Override
    public void setSelectAll(boolean isSelectAll) {
        adapter.selectAll(isSelectAll);
    }

    @Override
    public void deleteSelected() {
        adapter.deleteSelected();
    }

    @Override
    public void showError(Throwable e) {
        // The throwable itself is not shown; any failure reported here gives the same fixed toast
        // text.
        ToastUtil.show("获取本地数据失败");
    }

    @Override
    public void onResult(CollectionContract.CollectionPresenter presenter) {
        // Called from the presenter's constructor; until then presenter is null and the lifecycle
        // hooks that use it would throw.
        this.presenter = presenter;
    }

    /**
     * Holds the photo and video lists read from the map, the edit-mode flag and the selected row
     * positions, which can only be 0 and 1 because there are two rows.
     */
    private class CollectionAdapter extends RecyclerView.Adapter {
        private List<PhotoItem> images;
        private List<PhotoItem> videos;
        private int itemSize = DeviceUtils.getScreenWidth() / 8;
        private boolean editMode;
        /**
         * Row positions in the order they were tapped; selectAll refills it as [0, 1].
         */
        private List<Integer> selectedPositions = new ArrayList<>();

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int i) {
            return createHolder(parent, i);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
            bindHolder((CollectionHolder) viewHolder, i);
        }

        public CollectionHolder createHolder(ViewGroup parent, int type) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_pocket_collection_downloaded, parent, false);
            return new CollectionHolder(view);
        }

        public void bindHolder(CollectionHolder holder, int position) {
            // Stays null only for positions other than 0 and 1, which getItemCount() never yields since it
            // returns 2.
            Uri uri = null;
            if (position == 0) {
                holder.title.setText("图片");
                // A missing list counts as 0; for example three photos give the subtitle 3张.
                int size = images == null ? 0 : images.size();
                holder.subtitle.setText(String.format("%s张", size));
                if (size > 0) {
                    Image picture = images.get(0).getImage();
                    // The first item's image supplies the thumbnail; an item without an image
                    // leaves the URI null.
                    uri = picture != null ? picture.getUri() : null;
                } else {
                    // With no items, a res-scheme URI whose path is the drawable's resource id
                    // shows the built-in placeholder.
                    uri = new Uri.Builder().scheme("res").path(String.valueOf(R.drawable.img_pocket_picture_default2x)).build();
                }
            } else if (position == 1) {
                holder.title.setText("视频");
                int size = videos == null ? 0 : videos.size();
                holder.subtitle.setText(String.format("%s部", size));
                if (size > 0) {
                    Image picture = videos.get(0).getImage();
                    uri = picture != null ? picture.getUri() : null;
                } else {
                    uri = new Uri.Builder().scheme("res").path(String.valueOf(R.drawable.img_pocket_video_default2x)).build();
                }
            }
            ImageLoader.setUri(holder.thumbnail, uri);
            // In edit mode the checkbox replaces the arrow and its state is restored from
            // selectedPositions, since holders are reused between binds.
            if (editMode) {
                holder.checkBox.setVisibility(View.VISIBLE);
                holder.arrow.setVisibility(View.GONE);
                holder.checkBox.setSelected(selectedPositions.contains(position));
            } else {
                holder.checkBox.setVisibility(View.GONE);
                holder.arrow.setVisibility(View.VISIBLE);
            }
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (editMode) {
                        holder.checkBox.setSelected(!holder.checkBox.isSelected());
                        if (holder.checkBox.isSelected()) {
                            selectedPositions.add(position);
                        } else {
                            // Integer.valueOf makes remove drop the value rather than the element
                            // at that index; for example removing 1 from [1] gives [] instead of
                            // failing on index 1.
                            selectedPositions.remove(Integer.valueOf(position));
                        }
                        // Sends the count and whether every row is selected, e.g. 2 selected of
                        // getItemCount() = 2 gives true.
                        pocketFragment.updateSelection(selectedPositions.size(), selectedPositions.size() == getItemCount());
                        return;
                    }
                    // Constructs the detail page's presenter with the new fragment before
                    // showAboveFragment, so the page is wired up before it appears.
                    if (position == 0) {
                        PhotoListFragment fragment = PhotoListFragment.newInstance();
                        new LocalPhotoPresenter(v.getContext(), fragment, 0);
                        pocketFragment.showAboveFragment(fragment);
                    } else if (position == 1){
                        LocalVideoFragment videoFragment = LocalVideoFragment.newInstance();
                        new LocalVideoPresenter(v.getContext(), videoFragment, 0);
                        pocketFragment.showAboveFragment(videoFragment);
                    }
                }
            });
        }

        // One row for photos and one for videos.
        @Override
        public int getItemCount() {
            return 2;
        }

        /**
         * Reads the two lists by the same keys the presenter puts in the map; a missing key leaves
         * that list null, which bindHolder shows as a count of 0.
         */
        public void setData(Map<String, List<PhotoItem>> collections) {
            if (collections != null) {
                images = collections.get("图片");
                videos = collections.get("视频");
                notifyDataSetChanged();
            }
        }

        class CollectionHolder extends RecyclerView.ViewHolder {
            private ImageView checkBox;
            private SimpleDraweeView thumbnail;
            private TextView title;
            private TextView subtitle;
            private ImageView arrow;

            public CollectionHolder(View itemView) {
                super(itemView);
                com.zhy.autolayout.utils.AutoUtils.autoSize(itemView);
                checkBox = (ImageView) itemView.findViewById(R.id.checkBox);
                thumbnail = (SimpleDraweeView) itemView.findViewById(R.id.iv_type);
                title = (TextView) itemView.findViewById(R.id.title);
                subtitle = (TextView) itemView.findViewById(R.id.subtitle);
                arrow = (ImageView) itemView.findViewById(R.id.iv_arrow);
            }
        }

        /**
         * Example: select true gives [0, 1] and updateSelection(2, true); false gives [] and
         * updateSelection(0, false). Both rows are rebound so their checkboxes match.
         */
        public void selectAll(boolean select) {
            selectedPositions.clear();
            if (select) {
                for (int i = 0; i < getItemCount(); i++) {
                    selectedPositions.add(i);
                }
            }
            notifyDataSetChanged();
            CollectionFragment.this.pocketFragment.updateSelection(select ? getItemCount() : 0, select);
        }

        /**
         * Any change of mode drops the selection, so a later delete sends an empty list unless
         * rows are picked again.
         */
        void setEditMode(boolean editMode) {
            this.editMode = editMode;
            selectedPositions.clear();
            notifyDataSetChanged();
        }

        public void deleteSelected() {
            presenter.deleteItems(selectedPositions);
        }
    }

}
