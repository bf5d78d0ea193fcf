/*
 * Shows favorite comics in a three-column grid that can switch into an edit mode for selecting and
 * deleting entries. The presenter arrives through onResult, is asked to load in onResume and to
 * drop its pending work in onPause, and answers with showComics or showEmpty. Edit-mode state
 * lives in the inner adapter, which keeps the selected positions, reports counts to pocketFragment
 * through updateSelection and hands the selected comics to the presenter for removal. The edit
 * button's selected state mirrors the adapter's mode, and entering or leaving edit mode also
 * passes this page to pocketFragment or resets it there.
 */
package cn.obronex.imageviewer.app.pocket.collection;

import android.content.Intent;
import android.graphics.Rect;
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

import cn.obronex.imageviewer.R;
import cn.obronex.imageviewer.app.comic.ComicActivity;
import cn.obronex.imageviewer.app.pocket.PocketEditablePage;
import cn.obronex.imageviewer.app.pocket.PocketEmptyView;
import cn.obronex.imageviewer.data.DataCache;
import cn.obronex.imageviewer.comic.remote.Comic;
import cn.obronex.imageviewer.config.DeviceUtils;
import cn.obronex.imageviewer.config.ImageLoader;

import com.facebook.drawee.view.SimpleDraweeView;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.ArrayList;
import java.util.List;

public class CollectionFragment extends PocketEditablePage implements CollectionContract.CollectionView {

    private FrameLayout emptyContainer;

    /**
     * Set only through onResult; onResume and deleteSelected dereference it, so it must be
     * assigned before the page resumes.
     */
    private CollectionContract.CollectionPresenter presenter;

    private CollectionAdapter adapter;
    private RecyclerView recyclerView;
    private ImageView editButton;
    private ImageView backButton;
    private TextView titleView;
    private TextView superTitleView;

    public static CollectionFragment newInstance() {
        Bundle args = new Bundle();
        CollectionFragment fragment = new CollectionFragment();
        fragment.setArguments(args);
        return fragment;
    }

    private void bindListeners() {
        // One handler serves both the back button and the super title: while the edit button is
        // selected it only leaves edit mode, otherwise it asks pocketFragment to hide the page
        // above.
        View.OnClickListener backListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (editButton.isSelected()) {
                    exitEditMode();
                } else {
                    pocketFragment.hideAboveFragment();
                }
            }
        };

        backButton.setOnClickListener(backListener);
        superTitleView.setOnClickListener(backListener);

        // The edit button's own selected state is the record of which mode is active, so toggling
        // reads it rather than the adapter.
        editButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (editButton.isSelected()) {
                    exitEditMode();
                } else {
                    enterEditMode();
                }
            }
        });
    }

    /**
     * Switches the adapter into edit mode, which clears any selection and redraws every item with
     * check boxes, marks the edit button selected and passes this page to
     * pocketFragment.setAboveFragment.
     */
    private void enterEditMode() {
        adapter.setEditMode(true);
        editButton.setSelected(true);
        pocketFragment.setAboveFragment(CollectionFragment.this);
    }

    /**
     * Undoes each step of enterEditMode: the adapter clears its selection and hides check boxes
     * and masks, the button loses its selected look and pocketFragment.resetAboveFragment is
     * called.
     */
    private void exitEditMode() {
        adapter.setEditMode(false);
        editButton.setSelected(false);
        pocketFragment.resetAboveFragment();
    }

    private void initViews(View view) {
        // a null listener still makes the root clickable, so clicks don't fall through to views below.
        view.setOnClickListener(null);
        // The empty container starts hidden; showEmpty and showComics toggle it against the list.
        emptyContainer = view.findViewById(R.id.empty_container);
        emptyContainer.setVisibility(View.GONE);
        recyclerView = view.findViewById(R.id.rv_detail);
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 3));
        // adapts the images by left, center and right position.
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                int position = parent.getChildAdapterPosition(view);
                int spanCount = ((GridLayoutManager) parent.getLayoutManager()).getSpanCount();
                // With three spans each cell gets 40 units of horizontal offset in total, so all
                // cells keep equal widths, and the gaps come out even: 30 at both outer edges and
                // 10 + 20 = 30 between neighbours. A view that has been removed reports position
                // -1, whose remainder -1 matches no case and leaves the offsets at zero.
                switch (position % spanCount) {
                    case 0:
                        outRect.left = AutoUtils.getPercentWidthSize(30);
                        outRect.right = AutoUtils.getPercentWidthSize(10);
                        break;
                    case 1:
                        outRect.left = AutoUtils.getPercentWidthSize(20);
                        outRect.right = AutoUtils.getPercentWidthSize(20);
                        break;

                    case 2:
                        outRect.left = AutoUtils.getPercentWidthSize(10);
                        outRect.right = AutoUtils.getPercentWidthSize(30);
                        break;
                }
            }
        });

        adapter = new CollectionAdapter();
        recyclerView.setAdapter(adapter);
        View titleBar = view.findViewById(R.id.top_bar_a1);

        backButton = (ImageButton) titleBar.findViewById(R.id.image_button_left);
        backButton.setImageResource(R.drawable.navi_back_def);
        backButton.setVisibility(View.VISIBLE);
        titleView = titleBar.findViewById(R.id.title);
        titleView.setVisibility(View.VISIBLE);
        titleView.setText("漫画");
        superTitleView = titleBar.findViewById(R.id.super_title);
        superTitleView.setVisibility(View.VISIBLE);
        superTitleView.setText("收藏");
        editButton = (ImageButton) titleBar.findViewById(R.id.image_button_last);
        editButton.setVisibility(View.VISIBLE);
        editButton.setImageResource(R.drawable.selector_pocket_btn_edit);

        // bindListeners sets listeners on backButton, superTitleView and editButton, so it must
        // run after those views are found above.
        bindListeners();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View result = inflater.inflate(R.layout.fragment_pocket_detail, container, false);
        initViews(result);
        return result;
    }

    @Override
    public void resetEditMode() {
        // Leaves edit mode through the same path as the buttons; the presenter calls this once a
        // removal completes.
        exitEditMode();
        adapter.setEditMode(false);
    }

    @Override
    public void scrollToPosition(int position) {
        recyclerView.scrollToPosition(position);
    }

    @Override
    public void onResult(CollectionContract.CollectionPresenter presenter) {

        this.presenter = presenter;
    }

    @Override
    public void showComics(List<Comic> comics) {
        // Re-enables the edit button that showEmpty disabled, swaps the list back in for the empty
        // container and hands the list to the adapter, which keeps the reference it is given.
        editButton.setEnabled(true);
        recyclerView.setVisibility(View.VISIBLE);
        emptyContainer.setVisibility(View.GONE);

        adapter.setComics(comics);
    }


    /**
     * Returns the adapter position of the first visible item: the GridLayoutManager set in
     * initViews extends LinearLayoutManager, so the first branch applies, and it yields -1 when
     * nothing is visible; any other manager gives 0.
     */
    @Override
    public int getSelectedCount() {
        int result = 0;
        RecyclerView.LayoutManager lm = recyclerView.getLayoutManager();
        if (lm instanceof LinearLayoutManager) {
            result = ((LinearLayoutManager) lm).findFirstVisibleItemPosition();
        } else if (lm instanceof StaggeredGridLayoutManager) {
            int[] temp = new int[((StaggeredGridLayoutManager) lm).getSpanCount()];
            ((StaggeredGridLayoutManager) lm).findFirstVisibleItemPositions(temp);
            result = temp[0];
        }

        return result;
    }

    @Override
    public boolean consumeBack() {
        // Back is reported as consumed exactly while the adapter is in edit mode.
        return adapter.isEditMode();
    }

    @Override
    public void deleteSelected() {
        // The adapter maps its selected positions to comics and passes them to the presenter for
        // removal.
        adapter.deleteSelected();
    }

    @Override
    public void cancelEdit() {
        exitEditMode();
    }

    @Override
    public void showEmpty() {
        editButton.setEnabled(false);
        emptyContainer.setVisibility(View.VISIBLE);
        recyclerView.setVisibility(View.GONE);
        // The empty view is inflated into the container only the first time; later calls just make
        // it visible again.
        if (emptyContainer.getChildCount() <= 0) {
            new PocketEmptyView().inflateEmptyView(getActivity(), emptyContainer);
        }
    }

    @Override
    public void setEditMode(boolean mode) {
        // Selects every comic when mode is true and clears the selection when false, without
        // changing the adapter's edit mode.
        adapter.selectAll(mode);
    }


    @Override
    public void onResume() {
        super.onResume();
        // Reloads the list each time the page resumes.
        presenter.openSection();
    }


    @Override
    public void onPause() {
        super.onPause();
        // getSection clears the presenter's disposables, so loads or removals still in flight are
        // disposed when the page pauses.
        presenter.getSection();
    }

    private class CollectionAdapter extends RecyclerView.Adapter {
        private List<Comic> comics;
        /**
         * Cover request size in pixels, used for both width and height: a quarter of the screen
         * width, for example 270 for a 1080-pixel screen.
         */
        private int imageSize;

        private boolean editMode;

        /**
         * Adapter positions of checked items, in the order they were checked; setEditMode and
         * selectAll clear it.
         */
        private List<Integer> selectedPositions = new ArrayList<>();

        @Override
        public int getItemCount() {
            // Before the first setComics the list is null and the grid shows nothing.
            return comics == null ? 0 : comics.size();
        }

        @Override
        public ComicViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_comic_collection_detail, parent, false);
            return new ComicViewHolder(v);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindComic((ComicViewHolder) holder, position);
        }

        public CollectionAdapter() {
            imageSize = DeviceUtils.getScreenWidth() / 4;
        }

        public void setComics(List<Comic> comics) {
            this.comics = comics;
            notifyDataSetChanged();
        }

        public void bindComic(ComicViewHolder holder, int position) {
            final Comic comic = comics.get(position);

            // Holders are recycled, so every branch below sets the check box and mask visibility
            // explicitly rather than relying on what a previous item left behind.
            ImageLoader.loadSourceResized(holder.coverImage, comic.getCover(), imageSize, imageSize);

            holder.titleText.setText(comic.getTitle());

            if (editMode) {
                holder.checkBox.setVisibility(View.VISIBLE);
                // Selection is looked up by position, so a rebound holder shows the checked state
                // and mask of whichever item it now displays.
                boolean selected = selectedPositions.contains(position);
                holder.checkBox.setSelected(selected);
                if (selected) {
                    holder.maskView.setVisibility(View.VISIBLE);
                } else {
                    holder.maskView.setVisibility(View.GONE);
                }
            } else {
                holder.maskView.setVisibility(View.GONE);
                holder.checkBox.setVisibility(View.GONE);
            }

            // A new listener is set on each bind so that it captures this item's comic and
            // position.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (editMode) {
                        // The check box's selected state is flipped first and then read back to
                        // decide whether the position is added or removed.
                        holder.checkBox.setSelected(!holder.checkBox.isSelected());
                        if (holder.checkBox.isSelected()) {
                            selectedPositions.add(position);
                            holder.maskView.setVisibility(View.VISIBLE);

                        } else {
                            // Boxing with Integer.valueOf makes remove delete the matching value;
                            // remove(int) would instead remove the element at that index.
                            selectedPositions.remove(Integer.valueOf(position));
                            holder.maskView.setVisibility(View.GONE);
                        }

                        // The second argument is true only when every item is checked, for example
                        // 3 of 3 comics; 2 of 3 gives false.
                        pocketFragment.updateSelection(selectedPositions.size(),
                                selectedPositions.size() != getItemCount() ? false : true);
                    } else {
                        // The intent carries no extras; the tapped comic is stored in the
                        // DataCache singleton just before the activity starts.
                        Intent intent = new Intent(view.getContext(), ComicActivity.class);
                        DataCache.getInstance().setComicItem(comic);
                        CollectionFragment.this.startActivity(intent);
                    }
                }
            });
        }

        public void setEditMode(boolean mode) {
            this.editMode = mode;
            // Every mode change drops the old selection, so entering or leaving edit mode always
            // starts with nothing checked.
            selectedPositions.clear();
            notifyDataSetChanged();
        }

        public void deleteSelected() {
            List<Comic> selectedComics = new ArrayList<>();
            for (int i = 0; i < selectedPositions.size(); i++) {
                // Each stored position is mapped to its comic in the current list; the presenter
                // resets edit mode and reloads once the removal completes.
                selectedComics.add(comics.get(selectedPositions.get(i)));
            }

            presenter.removeComics(selectedComics);
        }

        /**
         * Selecting adds positions 0 to getItemCount() - 1, for example 0, 1 and 2 for three comics, and
         * reports that count with true. Clearing reports 0 and false.
         */
        public void selectAll(boolean select) {
            selectedPositions.clear();
            // add all if we want to select all.
            if (select) {
                for (int i = 0; i < getItemCount(); i++) {
                    selectedPositions.add(i);
                }
            }

            notifyDataSetChanged();

            pocketFragment.updateSelection(select ? getItemCount() : 0, select);
        }

        public boolean isEditMode() {
            return editMode;
        }

        public class ComicViewHolder extends RecyclerView.ViewHolder {
            private SimpleDraweeView coverImage;
            private ImageView updateHint;
            private TextView titleText;
            private ImageView checkBox;
            private FrameLayout maskView;

            public ComicViewHolder(View itemView) {
                super(itemView);

                // The autolayout library scales the inflated item before its child views are
                // looked up.
                AutoUtils.autoSize(itemView);

                coverImage = itemView.findViewById(R.id.image);
                updateHint = itemView.findViewById(R.id.hint_update);
                titleText = itemView.findViewById(R.id.title);
                checkBox = itemView.findViewById(R.id.checkBox);
                maskView = itemView.findViewById(R.id.mask);
            }
        }
    }
}
