/*
 * Shows the user's collected Show items in a two-column grid under a top bar, and lets the user
 * enter an edit mode to select and delete items. The presenter is not created here: it arrives
 * through onResult, and onResume and onPause call it to load data and to clear its subscriptions,
 * so it must be set before the fragment resumes. Results come back through showItems, showLoading
 * and scrollToPosition. Edit-mode state lives in the inner adapter, is mirrored on the edit
 * button's selected state, and is reported to pocketFragment, which also receives selection
 * counts.
 */
package cn.obronex.imageviewer.app.pocket.collection2;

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
import cn.obronex.imageviewer.app.pocket.PocketEditablePage;
import cn.obronex.imageviewer.app.pocket.PocketEmptyView;
import cn.obronex.imageviewer.app.video.overviewvideop.VideoOverviewActivity;
import cn.obronex.imageviewer.config.DeviceUtils;
import cn.obronex.imageviewer.config.ImageLoader;
import cn.obronex.imageviewer.data.DataCache;
import cn.obronex.imageviewer.remote.Show;

import com.facebook.drawee.view.SimpleDraweeView;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.ArrayList;
import java.util.List;

public class CollectionFragment extends PocketEditablePage implements CollectionContract.View2 {
    private RecyclerView recyclerView;
    private CollectionAdapter adapter;
    private CollectionContract.Presenter presenter;
    private FrameLayout emptyContainer;
    private ImageView backButton;
    private TextView titleView;
    private TextView superTitleView;
    private ImageView editButton;

    /**
     * Builds the fragment with an empty argument Bundle; none of the shown code reads any argument
     * from it.
     */
    public static CollectionFragment newInstance() {

        Bundle args = new Bundle();

        CollectionFragment fragment = new CollectionFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Back button and super title share one listener: while editing, back only leaves edit mode;
     * otherwise it asks pocketFragment to hide the fragment above.
     */
    private void setupListeners() {
        View.OnClickListener backClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (editButton.isSelected()) {
                    leaveEditMode();
                } else {
                    pocketFragment.hideAboveFragment();
                }
            }
        };
        backButton.setOnClickListener(backClickListener);
        superTitleView.setOnClickListener(backClickListener);
        // The edit button's selected state serves as the top bar's edit-mode flag, so each tap
        // toggles between enterEditMode and leaveEditMode.
        editButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (editButton.isSelected()){
                    leaveEditMode();
                } else {
                    enterEditMode();
                }
            }
        });
    }

    /**
     * Turns on edit mode in the adapter, which also clears any earlier selection, marks the edit
     * button selected and registers this fragment with pocketFragment as the one above;
     * leaveEditMode reverses all three steps.
     */
    private void enterEditMode(){
        adapter.setEditMode(true);
        editButton.setSelected(true);
        pocketFragment.setAboveFragment(this);
    }

    private void leaveEditMode(){
        adapter.setEditMode(false);
        editButton.setSelected(false);
        pocketFragment.resetAboveFragment();
    }


    private void initViews(View view) {
        // Setting a null listener still makes the root clickable, so taps on blank areas are taken
        // by this view instead of reaching views behind it.
        view.setOnClickListener(null);

        emptyContainer = (FrameLayout) view.findViewById(R.id.empty_container);
        // Hidden at start; showLoading reveals it when the list is empty and showItems hides it
        // again.
        emptyContainer.setVisibility(View.GONE);

        recyclerView = (RecyclerView) view.findViewById(R.id.rv_detail);
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 2));
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // Column is position modulo span count, so with two spans position 5 gives 1
                // (right column) and position 4 gives 0. The outer edge gets 30 and the inner edge
                // 15 percent-width units, so the gap between columns equals each outer margin. A
                // detached child reports -1, which gives -1 here and matches no case, leaving the
                // default offsets.
                final int column = parent.getChildAdapterPosition(view) % ((GridLayoutManager) parent.getLayoutManager()).getSpanCount();
                switch (column) {
                    case 0:
                        outRect.left = AutoUtils.getPercentWidthSize(30);
                        outRect.right = AutoUtils.getPercentWidthSize(15);
                        break;
                    case 1:
                        outRect.left = AutoUtils.getPercentWidthSize(15);
                        outRect.right = AutoUtils.getPercentWidthSize(30);
                        break;
                }
            }
        });
        adapter = new CollectionAdapter();
        recyclerView.setAdapter(adapter);

        View topBar = view.findViewById(R.id.top_bar_a1);
        backButton = (ImageButton) topBar.findViewById(R.id.image_button_left);
        backButton.setImageResource(R.drawable.navi_back_def);
        backButton.setVisibility(View.VISIBLE);
        titleView = (TextView) topBar.findViewById(R.id.title);
        titleView.setVisibility(View.VISIBLE);
        titleView.setText("视频");
        superTitleView = (TextView) topBar.findViewById(R.id.super_title);
        superTitleView.setVisibility(View.VISIBLE);
        superTitleView.setText("收藏");
        editButton = (ImageButton) topBar.findViewById(R.id.image_button_last);
        editButton.setVisibility(View.VISIBLE);
        editButton.setImageResource(R.drawable.selector_pocket_btn_edit);

        setupListeners();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_pocket_detail, container, false);
        initViews(view);
        return view;
    }

    @Override
    public void resetEditMode() {
        leaveEditMode();
        adapter.setEditMode(false);
    }

    @Override
    public void scrollToPosition(int position) {
        recyclerView.scrollToPosition(position);
    }

    @Override
    public void onResult(CollectionContract.Presenter result) {
        presenter = result;
    }

    @Override
    public void showItems(List<Show> items) {
        editButton.setEnabled(true);
        recyclerView.setVisibility(View.VISIBLE);
        emptyContainer.setVisibility(View.GONE);
        adapter.setItems(items);
    }

    @Override
    public int getSelectedCount() {
        int lastVisibleItemPosition = 0;
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();

        if (layoutManager instanceof LinearLayoutManager) {
            lastVisibleItemPosition = ((LinearLayoutManager) layoutManager).findFirstVisibleItemPosition();
        } else if (layoutManager instanceof StaggeredGridLayoutManager) {
            int[] pos = new int[((StaggeredGridLayoutManager) layoutManager).getSpanCount()];
            ((StaggeredGridLayoutManager) layoutManager).findFirstVisibleItemPositions(pos);
            lastVisibleItemPosition = pos[0];
        }
        return lastVisibleItemPosition;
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
        leaveEditMode();
    }

    @Override
    public void showLoading() {
        editButton.setEnabled(false);
        emptyContainer.setVisibility(View.VISIBLE);
        recyclerView.setVisibility(View.GONE);
        if (emptyContainer.getChildCount() <= 0) {
            // Init empty view
            new PocketEmptyView().inflateEmptyView(getActivity(), emptyContainer);
        }
    }

    @Override
    public void setEditMode(boolean select) {
        adapter.selectAll(select);
    }

    @Override
    public void onResume() {
        super.onResume();
        presenter.openSection();
    }

    @Override
    public void onPause() {
        super.onPause();
        presenter.getSection();
    }

    /**
     * Holds the list, the edit flag and the selected positions; bulk changes redraw every row
     * through notifyDataSetChanged, while a single tap updates the tapped row's views directly.
     */
    private class CollectionAdapter extends RecyclerView.Adapter {
        /**
         * Stays null until the first setItems; getItemCount() treats null as zero items.
         */
        private List<Show> items;
        private boolean editMode;
        /**
         * Adapter positions of selected rows, in the order they were chosen; commitSelection maps
         * them to shows in that order.
         */
        private List<Integer> selectedPositions = new ArrayList<>();
        /**
         * Square target size for cover images, a quarter of the screen width; a 1080-pixel-wide
         * screen gives 270 by 270.
         */
        private int imageSize =  DeviceUtils.getScreenWidth() / 4;

        @Override
        public int getItemCount() {
            return items == null ? 0 : items.size();
        }

        public ItemViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_comic_collection_detail, parent, false);
            return new ItemViewHolder(v);
        }

        public void bindItem(final ItemViewHolder holder, final int position) {
            // Each bind sets the cover and title and, in edit mode, the check mark and mask from
            // selectedPositions, because holders are reused and may still show the state of
            // another row.
            final Show show = items.get(position);

            ImageLoader.loadSourceResized(holder.cover, show.getCover(), imageSize, imageSize);
            holder.titleText.setText(show.getTitle());

            if (editMode) {
                holder.checkBox.setVisibility(View.VISIBLE);
                boolean selected = selectedPositions.contains(position);
                holder.checkBox.setSelected(selected);
                if (selected) {
                    holder.maskLayout.setVisibility(View.VISIBLE);
                } else {
                    holder.maskLayout.setVisibility(View.GONE);
                }
            } else {
                holder.checkBox.setVisibility(View.GONE);
                holder.maskLayout.setVisibility(View.GONE);
            }
            // The listener captures this bind's position and show; in edit mode it flips the check
            // mark and keeps selectedPositions and the mask in step, otherwise it opens the item.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (editMode) {
                        holder.checkBox.setSelected(!holder.checkBox.isSelected());

                        if (holder.checkBox.isSelected()) {
                            selectedPositions.add(position);
                            holder.maskLayout.setVisibility(View.VISIBLE);
                        } else {
                            // The cast selects remove(Object), so the value is removed and not the
                            // element at that index: with [0, 3] and position 3, remove(3) as an
                            // index would be out of range, while this removes the 3.
                            selectedPositions.remove((Integer) position);
                            holder.maskLayout.setVisibility(View.GONE);
                        }
                        // Reports the new count and whether every row is now selected; for
                        // example, 4 selected of 4 rows gives (4, true).
                        pocketFragment.updateSelection(selectedPositions.size(),selectedPositions.size() == getItemCount());
                    } else {
                        // Stores the tapped show in the shared DataCache before starting the
                        // overview activity; no extras are put on the intent.
                        DataCache.getInstance().setShow(show);
                        Intent intent = new Intent(v.getContext(), VideoOverviewActivity.class);
                        CollectionFragment.this.startActivity(intent);
                    }
                }
            });
        }

        public void setItems(List<Show> items) {
            this.items = items;
            notifyDataSetChanged();
        }

        public void setEditMode(boolean editMode) {
            // Any change of mode drops the selection and redraws all rows so the check marks show
            // or hide.
            this.editMode = editMode;
            selectedPositions.clear();
            notifyDataSetChanged();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createItemViewHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindItem((ItemViewHolder) holder, position);
        }

        public void commitSelection() {
            // Builds the list in selection order; with no selection an empty list still goes to
            // the presenter.
            List<Show> deleteItems = new ArrayList<>();
            for (int i = 0; i < selectedPositions.size(); i++) {
                deleteItems.add(items.get(selectedPositions.get(i)));
            }

            presenter.deleteItems(deleteItems);
        }

        public void selectAll(boolean isChecked) {
            // Clearing first means a repeated select-all never leaves duplicate positions; with 5
            // items, true yields [0, 1, 2, 3, 4] and reports (5, true), while false reports (0,
            // false).
            selectedPositions.clear();

            if (isChecked) {
                // Selects every index from 0 to getItemCount() - 1; with null items nothing is added.
                for (int i = 0; i < getItemCount(); i++) {
                    selectedPositions.add(i);
                }
            }

            notifyDataSetChanged();
            pocketFragment.updateSelection(isChecked ? getItemCount() : 0, isChecked);
        }

        public boolean isEditMode() {
            return editMode;
        }

        public class ItemViewHolder extends RecyclerView.ViewHolder {
            private SimpleDraweeView cover;
            private ImageView updateHint;
            private TextView titleText;
            private ImageView checkBox;
            private FrameLayout maskLayout;

            public ItemViewHolder(View itemView) {
                super(itemView);
                // Scales the inflated row with AutoUtils before its child views are looked up.
                AutoUtils.autoSize(itemView);

                cover = (SimpleDraweeView) itemView.findViewById(R.id.image);
                updateHint = (ImageView) itemView.findViewById(R.id.hint_update);
                titleText = (TextView) itemView.findViewById(R.id.title);
                checkBox = (ImageView) itemView.findViewById(R.id.checkBox);
                maskLayout = (FrameLayout) itemView.findViewById(R.id.mask);
            }
        }
    }
}
