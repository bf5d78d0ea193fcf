/*
 * Shows a three-row summary of saved pictures, comics and videos, each row giving a count and a
 * thumbnail taken from its first entry. The fragment receives its presenter through onResult. It
 * asks the presenter to load in onViewCreated and whenever the fragment is shown again, and to
 * cancel pending work when the fragment is hidden or no longer visible to the user. The inner
 * adapter owns the rows' edit state: it tracks selected row positions, reports selection counts to
 * pocketFragment and hands the selection to the presenter on delete. Outside edit mode, tapping a
 * row opens that section's own page above this one.
 */
package cn.obronex.imageviewer.app.pocket.collection4;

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

import cn.obronex.imageviewer.R;
import cn.obronex.imageviewer.app.pocket.PocketPage;
import cn.obronex.imageviewer.app.pocket.collection4.CollectionContract.CollectionPresenterContract;
import cn.obronex.imageviewer.app.pocket.photo.detail.DetailFragment;
import cn.obronex.imageviewer.app.pocket.photo.detail.DetailPresenter;
import cn.obronex.imageviewer.config.DeviceUtils;
import cn.obronex.imageviewer.config.ImageLoader;
import cn.obronex.imageviewer.comic.remote.Comic;
import cn.obronex.imageviewer.picture.Picture;
import cn.obronex.imageviewer.remote.Show;

import com.facebook.drawee.view.SimpleDraweeView;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.ArrayList;
import java.util.List;

public class CollectionFragment extends PocketPage implements CollectionContract.CollectionViewContract {

    private RecyclerView recyclerView;
    private CollectionAdapter adapter;
    /**
     * Assigned through setPresenter, which the CollectionPresenter constructor calls. It must be
     * set before the view is created, because onViewCreated calls openSection.
     */
    private CollectionPresenterContract presenter;
    private FrameLayout emptyContainer;

    public CollectionFragment() {
    }

    /**
     * Creates the fragment with an empty argument bundle; the presenter is still unset afterwards
     * and must be attached by constructing a CollectionPresenter before the view is created.
     */
    public static CollectionFragment newInstance() {
        final Bundle args = new Bundle();

        final CollectionFragment fragment = new CollectionFragment();
        fragment.setArguments(args);

        return fragment;
    }

    /**
     * Binds the empty-state container and the list, which uses a vertical linear layout; the
     * adapter starts with null lists, which onBindViewHolder counts as zero entries until
     * showCollections arrives.
     */
    private void initViews(View view) {
        emptyContainer = (FrameLayout) view.findViewById(R.id.empty_container);

        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(view.getContext()));
        adapter = new CollectionAdapter();
        recyclerView.setAdapter(adapter);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                  Bundle savedInstanceState) {
        final View view;
        view = inflater.inflate(R.layout.fragment_pocket_child, container, false);

        initViews(view);

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Triggers the first load; the results come back asynchronously through showCollections on
        // the main thread.
        presenter.openSection();
    }

    /**
     * CollectionPresenter's constructor calls this with itself, so constructing the presenter with
     * this fragment is what attaches it.
     */
    @Override
    public void onResult(CollectionPresenterContract presenter) {
        this.presenter = presenter;
    }

    @Override
    public void showCollections(List<Picture> images, List<Comic> comics, List<Show> videos) {
        adapter.setData(images, comics, videos);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

        // Showing the fragment again reloads, so the counts reflect changes made on other pages;
        // hiding calls getSection, which in CollectionPresenter cancels any load or delete still
        // in flight.
        if (!hidden) {
            presenter.openSection();
        }
        else {
            presenter.getSection();
        }
    }

    @Override
    public void deleteSelected() {
        // Deletion acts on the rows currently selected in the adapter; the presenter reloads once
        // the clears complete.
        adapter.confirmDelete();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // Only the invisible case is handled here; it cancels pending work the same way hiding
        // does.
        if (!isVisibleToUser) {
            presenter.getSection();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void setEditMode(boolean b) {
        adapter.setEditMode(b);

    }

    @Override
    public void setSelectAll(boolean b) {
        adapter.selectAll(b);

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Always shows exactly three fixed rows: position 0 for pictures, 1 for comics and 2 for
     * videos. The presenter's deleteItems maps the same position numbers to its clear operations,
     * so this order must stay in step with it.
     */
    private class CollectionAdapter extends RecyclerView.Adapter<CollectionAdapter.CollectionViewHolder> {

        private boolean editMode;
        /**
         * Thumbnail edge in the units DeviceUtils reports: one eighth of the screen width, so a
         * 1080-wide screen gives 135, used for both width and height.
         */
        private int thumbSize = DeviceUtils.getScreenWidth() / 8;

        private List<Picture> images;
        private List<Comic> comics;
        private List<Show> videos;
        /**
         * Selected row positions in tap order; toggling keeps each position at most once, and
         * setEditMode and selectAll clear the list before changing it.
         */
        private List<Integer> selectedPositions = new ArrayList<>();

        public class CollectionViewHolder extends RecyclerView.ViewHolder {


            private ImageView checkBox;
            private TextView titleView;
            private TextView subtitleView;
            private SimpleDraweeView thumb;
            private ImageView arrowView;


            /**
             * AutoUtils.autoSize scales the inflated row before its child views are looked up.
             */
            public CollectionViewHolder(View itemView) {
                super(itemView);
                AutoUtils.autoSize(itemView);

                checkBox = (ImageView) itemView.findViewById(R.id.checkBox);
                thumb = (SimpleDraweeView) itemView.findViewById(R.id.iv_type);
                titleView = (TextView) itemView.findViewById(R.id.title);
                subtitleView = (TextView) itemView.findViewById(R.id.subtitle);
                arrowView = (ImageView) itemView.findViewById(R.id.iv_arrow);
            }
        }


        // One row each for pictures, comics and videos
        @Override
        public int getItemCount() {
            return 3;
        }

        @Override
        public CollectionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            final CollectionViewHolder holder;
            final View view;

            view = LayoutInflater.from(parent.getContext())
                                 .inflate(R.layout.item_pocket_collection_downloaded,
                                          parent,
                                          false);
            holder = new CollectionViewHolder(view);
            return holder;
        }

        @Override
        public void onBindViewHolder(final CollectionViewHolder holder, final int position) {
            // Size of the row's list, with a null list counted as 0 before showCollections has
            // run.
            int n;
            Uri thumbnailPath = null;
            Uri iconPath = null;

            // Picture row: the full image URI goes to iconPath and the thumbnail URI to
            // thumbnailPath, and either stays null if the first picture lacks it. With no
            // pictures, both point to a res: URI whose path is the drawable's resource id.
            if (position == 0) {
                holder.titleView.setText("图片");
                n = images == null? 0 : images.size();
                // The count is formatted into the subtitle, so 3 pictures give "3张".
                holder.subtitleView.setText(String.format("%s张", n));
                if (n > 0) {
                    final Picture picture;

                    picture = images.get(0);

                    if (picture.getImage() != null) {
                        iconPath = picture.getImage().getUri();
                    }
                    if (picture.getThumbnail() != null) {
                        thumbnailPath = picture.getThumbnail().getUri();
                    }
                }
                else {
                    thumbnailPath = iconPath
                            = new Uri.Builder().scheme("res")
                                               .path(String.valueOf(R.drawable.img_pocket_picture_default2x))
                                               .build();
                }
            }
            else if (position == 1) {
                holder.titleView.setText("漫画");
                n = comics == null? 0 : comics.size();
                holder.subtitleView.setText(String.format("%s部", n));
                if (n > 0) {
                    final Comic comic;

                    comic = comics.get(0);
                    if (comic.getCover() != null) {
                        thumbnailPath = iconPath = comic.getCover().getUri();
                    }
                }
                else {
                    iconPath = thumbnailPath
                            = new Uri.Builder().scheme("res")
                                               .path(String.valueOf(R.drawable.img_pocket_comic_default2x))
                                               .build();
                }
            }
            else {
                holder.titleView.setText("视频");
                n = videos == null? 0 : videos.size();
                holder.subtitleView.setText(String.format("%s部", n));
                if (n > 0) {
                    final Show show;

                    show = videos.get(0);
                    if (show.getCover() != null) {
                        thumbnailPath = iconPath = show.getCover().getUri();
                    }
                }
                else {
                    iconPath = thumbnailPath
                            = new Uri.Builder().scheme("res")
                                               .path(String.valueOf(R.drawable.img_pocket_video_default2x))
                                               .build();
                }
            }

            // Both URIs are passed together to ImageLoader.loadUriPair, requested at thumbSize in
            // both dimensions.
            ImageLoader.loadUriPair(holder.thumb,
                                    thumbnailPath,
                                    iconPath,
                                    thumbSize,
                                    thumbSize);


            // Edit mode swaps the arrow for the checkbox and restores the checked state from
            // selectedPositions, because views are recycled and must not keep another row's state.
            if (editMode) {
                holder.checkBox.setVisibility(View.VISIBLE);
                holder.arrowView.setVisibility(View.GONE);
                holder.checkBox.setSelected(selectedPositions.contains(position));
            }
            else {
                holder.checkBox.setVisibility(View.GONE);
                holder.arrowView.setVisibility(View.VISIBLE);
            }

            // The listener captures this bind's position. In edit mode a tap toggles the checkbox,
            // adds or removes that position, then reports the count and whether all three rows are
            // selected; for example, checking two rows gives updateSelection(2, false).
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (editMode) {
                        holder.checkBox.setSelected(!holder.checkBox.isSelected());
                        if (holder.checkBox.isSelected()) {
                            selectedPositions.add(position);
                        }
                        else {
                            // Cast to Integer so List.remove removes the value rather than the
                            // element at that index; with an int, removing position 2 from a
                            // one-element list would throw.
                            selectedPositions.remove((Integer) position);
                        }

                        pocketFragment.updateSelection(selectedPositions.size(),
                                                          selectedPositions.size() == getItemCount());
                    }
                    else {
                        // Outside edit mode the tap opens the section's detail page: each
                        // presenter is built with its new fragment and its reference discarded,
                        // then pocketFragment shows the fragment above this page.
                        if (position == 0) {
                            final DetailFragment detailFragment;

                            detailFragment = DetailFragment.newInstance();
                            new DetailPresenter(view.getContext(), detailFragment, 0);
                            pocketFragment.showAboveFragment(detailFragment);
                        }
                        else if (position == 1) {
                            final cn.obronex.imageviewer.app.pocket.collection.CollectionFragment comicFragment;

                            comicFragment = cn.obronex.imageviewer.app.pocket.collection.CollectionFragment.newInstance();
                            new cn.obronex.imageviewer.app.pocket.collection.CollectionPresenterImpl(view.getContext(), comicFragment, 0);
                            pocketFragment.showAboveFragment(comicFragment);
                        }
                        else if (position == 2) {
                            final cn.obronex.imageviewer.app.pocket.collection2.CollectionFragment comicFragment;

                            comicFragment = cn.obronex.imageviewer.app.pocket.collection2.CollectionFragment.newInstance();
                            new cn.obronex.imageviewer.app.pocket.collection2.CollectionPresenter(view.getContext(), comicFragment, 0);
                            pocketFragment.showAboveFragment(comicFragment);
                        }
                    }
                }
            });
        }

        /**
         * Stores the lists as given and redraws all rows; counts and thumbnails are read from them
         * at bind time.
         */
        public void setData(List<Picture> images, List<Comic> comics, List<Show> videos) {
            this.images = images;
            this.comics = comics;
            this.videos = videos;

            notifyDataSetChanged();
        }

        /**
         * Any change of mode discards the selection, so entering edit mode always starts with
         * nothing checked.
         */
        void setEditMode(boolean editMode) {
            this.editMode = editMode;

            selectedPositions.clear();

            notifyDataSetChanged();
        }

        /**
         * Passes the live selection list; CollectionPresenter reads it immediately while building
         * its clear operations.
         */
        public void confirmDelete() {
            presenter.deleteItems(selectedPositions);

        }

        /**
         * Selecting all adds positions 0 to 2 and reports (3, true); clearing reports (0, false).
         * Every row is rebound so the checkboxes match.
         */
        public void selectAll(boolean b) {
            selectedPositions.clear();
            if (b) {
                for (int i = 0; i < getItemCount(); i++) {
                    selectedPositions.add(i);
                }
            }

            notifyDataSetChanged();

            pocketFragment.updateSelection(b? getItemCount() : 0, b);
        }
    }

}
