/*
 * Shows the stored pictures in a four-column grid with a top bar for back and edit, and lets the
 * user either pick pictures to hand to the presenter or open one in the gallery. A
 * DetailPresenter, passed in through onResult, loads on resume and drops pending work on pause,
 * then calls back showPhotos, showEmpty, scrollToPosition or exitEditMode. Edit state is kept in
 * two places that must stay in step: the adapter's editMode flag and the edit button's selected
 * state, which the click handlers read. Selection changes go to pocketFragment through
 * updateSelection, and edit mode is registered with it through setAboveFragment and released
 * through resetAboveFragment.
 */
package cn.obronex.imageviewer.app.pocket.collection.detail;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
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

import cn.obronex.imageviewer.R;
import cn.obronex.imageviewer.app.gallery.ImageGalleryActivity;
import cn.obronex.imageviewer.app.gallery.source.ListPageLoader;
import cn.obronex.imageviewer.app.pocket.GridItemDecoration;
import cn.obronex.imageviewer.app.pocket.PocketEditablePage;
import cn.obronex.imageviewer.app.pocket.PocketEmptyView;
import cn.obronex.imageviewer.config.DeviceUtils;
import cn.obronex.imageviewer.config.ImageLoader;
import cn.obronex.imageviewer.data.DataCache;
import cn.obronex.imageviewer.picture.Picture;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.List;

public class DetailFragment extends PocketEditablePage implements DetailContract.View {

    /**
     * Holds the grid's pictures, edit flag and selected positions; a new one is created on each
     * onCreateView.
     */
    private DetailAdapter adapter;
    private RecyclerView recyclerView;
    private ImageView backButton;
    private TextView superTitleView;
    private TextView titleView;
    private ImageView editButton;
    private FrameLayout emptyContainer;

    /**
     * Set by onResult, which DetailPresenter's constructor calls; onResume, onPause and
     * commitSelection dereference it, so it must be set before the page resumes.
     */
    private DetailContract.Presenter presenter;

    /**
     * Creates the page with an empty argument bundle; the caller then wires a DetailPresenter to
     * it, as CollectionFragment does, before showing it.
     */
    public static DetailFragment newInstance() {
        Bundle bundle = new Bundle();
        DetailFragment detailPage = new DetailFragment();
        detailPage.setArguments(bundle);
        return detailPage;
    }

    /**
     * The back arrow and the super title share one listener; like the edit button, it treats the
     * edit button's selected state as the current edit mode.
     */
    private void bindListeners() {
        View.OnClickListener l = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               // While editing, a back tap only leaves edit mode; a second tap reaches
               // hideAboveFragment.
               if (editButton.isSelected()) {
                   exitEditMode2();
               } else {
                   pocketFragment.hideAboveFragment();
               }
            }
        };

        backButton.setOnClickListener(l);
        superTitleView.setOnClickListener(l);

        editButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles edit mode; the button's selected state flips in the same step, so the
                // next tap takes the other branch.
                if (editButton.isSelected()) {
                    exitEditMode2();
                } else {
                    enterEditMode();
                }
            }
        });
    }

    /**
     * Shows checkboxes, marks the edit button selected and registers this page with
     * pocketFragment; the adapter's setEditMode also empties the selection.
     */
    private void enterEditMode() {
        adapter.setEditMode(true);
        editButton.setSelected(true);
        pocketFragment.setAboveFragment(this);
    }

    /**
     * Reverses enterEditMode: clears the adapter's flag and selection, deselects the button and
     * calls resetAboveFragment.
     */
    private void exitEditMode2() {
        adapter.setEditMode(false);
        editButton.setSelected(false);
        pocketFragment.resetAboveFragment();
    }


    /**
     * bindListeners runs last because it sets listeners on backButton, superTitleView and
     * editButton, which are assigned only above it.
     */
    private void initViews(View view) {
        emptyContainer = view.findViewById(R.id.empty_container);
        // Stays hidden until showEmpty runs; showPhotos hides it again.
        emptyContainer.setVisibility(View.GONE);
        recyclerView = view.findViewById(R.id.rv_detail);
        // Four columns here match the adapter's itemSize of a quarter of the screen width.
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 4));
        recyclerView.addItemDecoration(new GridItemDecoration());
        adapter = new DetailAdapter();
        recyclerView.setAdapter(adapter);

        View topBarView = view.findViewById(R.id.top_bar_a1);
        // The top bar widgets are looked up inside the top_bar_a1 view, not the page root.
        backButton = (ImageButton) topBarView.findViewById(R.id.image_button_left);
        backButton.setImageResource(R.drawable.navi_back_def);
        backButton.setVisibility(View.VISIBLE);

        titleView = topBarView.findViewById(R.id.title);
        titleView.setVisibility(View.VISIBLE);
        titleView.setText("图片");

        superTitleView = topBarView.findViewById(R.id.super_title);
        superTitleView.setVisibility(View.VISIBLE);
        superTitleView.setText("下载");

        editButton = (ImageButton) topBarView.findViewById(R.id.image_button_last);
        editButton.setVisibility(View.VISIBLE);
        editButton.setImageResource(R.drawable.selector_pocket_btn_edit);
        bindListeners();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_pocket_detail, container, false);
        initViews(view);
        return view;
    }

    /**
     * DetailPresenter calls this once a deletion completes; it takes the full exitEditMode2 path
     * so the button and pocketFragment are reset too, then clears the adapter flag.
     */
    @Override
    public void exitEditMode() {
        exitEditMode2();
        adapter.setEditMode(false);
    }

    /**
     * DetailPresenter calls this on its first non-empty load, with the position given to its
     * constructor.
     */
    @Override
    public void scrollToPosition(int position) {
        recyclerView.scrollToPosition(position);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result moves the grid; any other result leaves the scroll position as it was.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                // request code used when opening the gallery
                case 2238:
                    // Scrolls to the position the gallery returns, or to the top when the extra is
                    // absent.
                    int cPosition = data.getIntExtra("cn.obronex.imageviewer.newui.gallery.ImageGalleryActivity.EXTRA_RESULT_POSITION",0);
                    recyclerView.scrollToPosition(cPosition);
                    break;
            }
        }
    }

    @Override
    public void onResult(DetailContract.Presenter presenter) {
        // Stores the presenter that DetailPresenter's constructor passes in.
        this.presenter = presenter;
    }

    @Override
    public void showPhotos(List<Picture> pages) {
        // Re-enables the edit button that showEmpty disables, then swaps the empty container for
        // the grid.
        editButton.setEnabled(true);
        emptyContainer.setVisibility(View.GONE);
        recyclerView.setVisibility(View.VISIBLE);
        adapter.setPages(pages);
    }

    /**
     * Returns the adapter position of the first visible item; GridLayoutManager extends
     * LinearLayoutManager, so with the grid set in initViews the first branch applies, and an
     * empty grid gives RecyclerView.NO_POSITION, which is -1.
     */
    @Override
    public int getSelectedCount() {
        int firstVisibleItemPosition = 0;
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager instanceof LinearLayoutManager)
            firstVisibleItemPosition = ((LinearLayoutManager) layoutManager).findFirstVisibleItemPosition();
        else if (layoutManager instanceof StaggeredGridLayoutManager) {
            // A staggered grid fills one first position per span, and the first span's value is
            // taken.
            int[] firstVisiblePositions = new int[((StaggeredGridLayoutManager) layoutManager).getSpanCount()];
            ((StaggeredGridLayoutManager) layoutManager).findFirstVisibleItemPositions(firstVisiblePositions);
            firstVisibleItemPosition = firstVisiblePositions[0];
        }
        return firstVisibleItemPosition;
    }

    @Override
    public boolean consumeBack() {
        return adapter.isEditMode();
    }

    @Override
    public void deleteSelected() {
        adapter.commitSelection();
    }

    @Override
    public void cancelEdit() {
        // Leaves edit mode and drops the selection without touching the pictures.
        exitEditMode2();
    }

    @Override
    public void showEmpty() {
        // Editing is disabled because there is nothing to select.
        editButton.setEnabled(false);
        emptyContainer.setVisibility(View.VISIBLE);
        recyclerView.setVisibility(View.GONE);
        // Inflates the empty view only on the first call; later calls find it already in the
        // container.
        if (emptyContainer.getChildCount() <= 0) {
            new PocketEmptyView().inflateEmptyView(getActivity(), emptyContainer);
        }
    }

    @Override
    public void setEditMode(boolean select) {
        adapter.selectAll(select);
    }

    /**
     * Loading starts through openSection after the superclass onResume.
     */
    @Override
    public void onResume() {
        super.onResume();
        presenter.openSection();
    }

    /**
     * getSection is called after the superclass onPause.
     */
    @Override
    public void onPause() {
        super.onPause();
        // getSection clears the presenter's disposables, so a load still running at pause delivers
        // nothing; onResume starts a fresh one.
        presenter.getSection();
    }

    /**
     * Binds pictures to grid cells and keeps the selection as a list of adapter positions, in the
     * order they were tapped.
     */
    private class DetailAdapter extends RecyclerView.Adapter<DetailAdapter.DetailItemHolder> {

        private List<Picture> pages;
        private boolean editMode;
        private List<Integer> selectedPositions = new ArrayList<>();
        /**
         * Decode size for each thumbnail: a quarter of the screen width, to match the four
         * columns; for example 270 px on a 1080 px wide screen.
         */
        private int itemSize = DeviceUtils.getScreenWidth() / 4;

        @Override
        public int getItemCount() {
            // Zero while pages is null, so the grid is empty before the first load.
            return pages == null ? 0 : pages.size();
        }

        @Override
        public DetailItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_pocket_photos, parent, false);
            return new DetailItemHolder(view);
        }

        @Override
        public void onBindViewHolder(final DetailItemHolder holder, final int position) {
            final Picture page = pages.get(position);
            ImageLoader.loadSourceResized(holder.thumbnail, page.getImage(), itemSize, itemSize);
            if (editMode) {
                holder.checkBox.setVisibility(View.VISIBLE);
                // Mask and checkbox are set from selectedPositions on every bind, because a
                // recycled holder still carries the state of the row it last showed.
                boolean select = selectedPositions.contains(position);
                holder.checkBox.setSelected(select);
                if (select) {
                    holder.mask.setVisibility(View.VISIBLE);
                } else {
                    holder.mask.setVisibility(View.GONE);
                }
            } else {
                holder.mask.setVisibility(View.GONE);
                holder.checkBox.setVisibility(View.GONE);
            }
            // The count badge in the shared item layout is hidden on every cell of this page.
            holder.countView.setVisibility(View.GONE);
            // The listener captures this bind's position; setPages, setEditMode and selectAll each
            // call notifyDataSetChanged, which rebinds the rows and refreshes it.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (editMode) {
                        holder.checkBox.setSelected(!holder.checkBox.isSelected());
                        if (holder.checkBox.isSelected()) {
                            selectedPositions.add(position);
                            holder.mask.setVisibility(View.VISIBLE);
                        } else {
                            // The Integer cast picks remove(Object), so the value is removed
                            // rather than the index: with selection [5, 3], deselecting position 3
                            // leaves [5] instead of failing on index 3.
                            selectedPositions.remove((Integer) position);
                            holder.mask.setVisibility(View.GONE);
                        }
                        // Reports the count and whether all rows are selected; for example, 12 of
                        // 12 gives (12, true) and 11 of 12 gives (11, false).
                        pocketFragment.updateSelection(selectedPositions.size(), selectedPositions.size() == getItemCount() ? true : false);
                    } else {
                        // The gallery gets its pictures through a ListPageLoader built on a copy
                        // of the list and stored in the DataCache singleton before the activity
                        // starts, so later changes to the adapter's list object do not reach it.
                        ListPageLoader loader = new ListPageLoader(new ArrayList<>(pages), position, 0);
                        DataCache.getInstance().setPageLoader(loader);
                        // Started with request code 2238, the same code onActivityResult checks.
                        Intent intent = new Intent(v.getContext(), ImageGalleryActivity.class);
                        ((Activity)v.getContext()).startActivityForResult(intent, 2238);
                    }

                }

            });
        }

        /**
         * Replaces the list and redraws every row.
         */
        public void setPages(List<Picture> pages) {
            this.pages = pages;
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
         * Collects pictures in the order their positions were selected; for example, tapping 5
         * then 2 passes [pages[5], pages[2]], and an empty selection passes an empty list.
         */
        public void commitSelection() {
            List<Picture> removedPages = new ArrayList<>();
            for (int i = 0; i < selectedPositions.size(); i++) {
                removedPages.add(pages.get(selectedPositions.get(i)));
            }
            presenter.deleteItems(removedPages);
        }

        /**
         * Rebuilds the selection as every position from 0 to getItemCount()-1, or as none, then
         * reports it; with 12 items this gives (12, true) or (0, false).
         */
        public void selectAll(boolean select){
            selectedPositions.clear();
            if(select) {
                for (int i=0;i<getItemCount();i++) {
                    selectedPositions.add(i);
                }
            }
            notifyDataSetChanged();
            pocketFragment.updateSelection(select ? getItemCount() : 0, select);
        }


        public boolean isEditMode() {
            return editMode;
        }

        /**
         * Holds a cell's thumbnail, checkbox, selection mask and count views, each looked up once
         * per inflated cell.
         */
        public class DetailItemHolder extends RecyclerView.ViewHolder {
            private SimpleDraweeView thumbnail;
            private ImageView checkBox;
            private FrameLayout mask;
            private TextView countView;

            public DetailItemHolder(View itemView) {
                super(itemView);
                com.zhy.autolayout.utils.AutoUtils.autoSize(itemView);
                thumbnail = itemView.findViewById(R.id.image);
                checkBox = itemView.findViewById(R.id.checkBox);
                mask = itemView.findViewById(R.id.mask);
                countView = itemView.findViewById(R.id.count);
            }
        }
    }

}
