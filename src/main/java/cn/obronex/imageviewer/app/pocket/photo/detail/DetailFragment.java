/*
 * Shows saved pictures in a four-column grid under a top bar with back, title and edit controls. A
 * tap opens the picture in the gallery, or in edit mode picks it for removal. The presenter,
 * handed in through onResult, pushes lists to showPhotos or showEmpty; the fragment asks it to
 * load in onResume and clears its subscriptions in onPause. Edit mode is held in two places, the
 * edit button's selected flag and the adapter's selectionMode, and enterEditMode and leaveEditMode
 * change both together along with pocketFragment's above-fragment registration. Selections are
 * kept as adapter positions and are turned into Picture objects only when deleteSelected runs.
 */
package cn.obronex.imageviewer.app.pocket.photo.detail;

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
import com.zhy.autolayout.utils.AutoUtils;

import java.util.ArrayList;
import java.util.List;

public class DetailFragment extends PocketEditablePage implements DetailContract.View2{
    private ImageView backButton;
    private TextView titleView;
    private TextView superTitleView;
    private ImageView editButton;
    private RecyclerView recyclerView;
    private FrameLayout emptyContainer;
    private PhotoAdapter adapter;
    /**
     * Set only through onResult; onResume and submitSelection dereference it, so a presenter must
     * be attached before the page resumes.
     */
    private DetailContract.Presenter presenter;

    private void setupListeners(){
        // The back arrow and the super title share this handler. In edit mode a tap only leaves
        // edit mode; otherwise it calls pocketFragment.hideAboveFragment().
        View.OnClickListener onClickListener = new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                // The edit button's selected flag stands for edit mode here, so it is checked
                // rather than the adapter.
                if (editButton.isSelected()){
                    leaveEditMode();
                }else {
                    pocketFragment.hideAboveFragment();
                }
            }
        };

        backButton.setOnClickListener(onClickListener);
        superTitleView.setOnClickListener(onClickListener);
        editButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (editButton.isSelected()){
                    leaveEditMode();
                }else {
                    enterEditMode();
                }
            }
        });
    }

    /**
     * Turning selection mode on also clears any old selection and rebinds every row so checkboxes
     * appear; setAboveFragment here is undone by resetAboveFragment in leaveEditMode, so the two
     * methods must stay paired.
     */
    private void enterEditMode(){
        adapter.setSelectionMode(true);
        editButton.setSelected(true);
        pocketFragment.setAboveFragment(this);
    }

    private void leaveEditMode(){
        adapter.setSelectionMode(false);
        editButton.setSelected(false);
        pocketFragment.resetAboveFragment();
    }

    private void initViews(View view){
        // Setting even a null listener makes the root view clickable, so taps on empty areas are
        // consumed by this page instead of reaching views behind it.
        view.setOnClickListener(null);
        emptyContainer = view.findViewById(R.id.empty_container);
        emptyContainer.setVisibility(View.GONE);
        recyclerView = view.findViewById(R.id.rv_detail);
        // Four columns, matching PhotoAdapter's thumbnail size of a quarter of the screen width.
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 4));
        recyclerView.addItemDecoration(new GridItemDecoration());
        adapter = new PhotoAdapter();
        recyclerView.setAdapter(adapter);
        View topBar = view.findViewById(R.id.top_bar_a1);
        backButton = (ImageButton) topBar.findViewById(R.id.image_button_left);
        backButton.setImageResource(R.drawable.navi_back_def);
        backButton.setVisibility(View.VISIBLE);
        titleView = topBar.findViewById(R.id.title);
        titleView.setVisibility(View.VISIBLE);
        titleView.setText("图片");
        superTitleView = topBar.findViewById(R.id.super_title);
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
    public void exitEditMode() {
        leaveEditMode();
        adapter.setSelectionMode(false);
    }

    @Override
    public void scrollTo(int position) {
        recyclerView.scrollToPosition(position);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 444 is the request code the adapter uses to start ImageGalleryActivity, so only that
        // result scrolls the grid; the position falls back to 0 when the extra is absent.
        if (resultCode == Activity.RESULT_OK && requestCode == 444){
            int position = data.getIntExtra("cn.obronex.imageviewer.newui.gallery.ImageGalleryActivity.EXTRA_RESULT_POSITION", 0);
            recyclerView.scrollToPosition(position);
        }
    }

    @Override
    public void onResult(DetailContract.Presenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void showPhotos(List<Picture> photos) {
        // Re-enables the edit button that showEmpty disabled and swaps the grid back in place of
        // the empty page.
        editButton.setEnabled(true);
        emptyContainer.setVisibility(View.GONE);
        recyclerView.setVisibility(View.VISIBLE);
        adapter.setPhotos(photos);
    }

    //返回第一个可见条目的位置
    @Override
    public int getSelectedCount(){
        // GridLayoutManager extends LinearLayoutManager, so the grid set up in initViews takes the
        // first branch; any other layout manager leaves the result at 0.
        int firstVisible = 0;
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager instanceof  LinearLayoutManager){
             firstVisible = ((LinearLayoutManager) layoutManager).findFirstVisibleItemPosition();
        }else if (layoutManager instanceof  StaggeredGridLayoutManager){
            // A staggered grid reports one first-visible position per span, and only the first
            // span's entry is used.
            int[] arrays = new int[((StaggeredGridLayoutManager) layoutManager).getSpanCount()];
            ((StaggeredGridLayoutManager) layoutManager).findFirstVisibleItemPositions(arrays);
            firstVisible = arrays[0];
        }
        return firstVisible;
    }

    @Override
    public boolean consumeBack() {
        // True while selection mode is on; this only reports the state and does not leave the
        // mode.
        return adapter.isSelectionMode();
    }

    private class PhotoAdapter extends RecyclerView.Adapter{
        /**
         * Changed only through setSelectionMode, which also clears selectedPositions.
         */
        private boolean selectionMode;
        /**
         * Adapter positions of checked rows, in the order they were checked; submitSelection turns
         * them into pictures in that same order.
         */
        private List<Integer> selectedPositions = new ArrayList<>();
        /**
         * One grid column's width, used as the requested thumbnail size, e.g. a 1080 px wide
         * screen asks for 270 x 270.
         */
        private int thumbSize = DeviceUtils.getScreenWidth() / 4;

        public class PhotoViewHolder extends RecyclerView.ViewHolder{
            private SimpleDraweeView image;
            private ImageView checkBox;
            private FrameLayout mask;
            private TextView countView;
            public PhotoViewHolder(View itemView) {
                super(itemView);
                AutoUtils.autoSize(itemView);
                image = itemView.findViewById(R.id.image);
                checkBox = itemView.findViewById(R.id.checkBox);
                mask = itemView.findViewById(R.id.mask);
                countView = itemView.findViewById(R.id.count);
            }
        }

        private List<Picture> photos;

        @Override
        public int getItemCount() {
            // Before the first setPhotos the list is null and counts as empty.
            return photos == null ? 0 : photos.size();
        }

        public PhotoViewHolder inflateHolder(ViewGroup parent, int viewType){
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_pocket_photos, parent, false);
            return new PhotoViewHolder(view);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return inflateHolder(parent, viewType);
        }


        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindPhoto((PhotoViewHolder) holder, position);
        }

        public void bindPhoto(final PhotoViewHolder holder, final int position){
            final Picture picture = photos.get(position);
            ImageLoader.loadSourcePair(holder.image, picture.getImage(), picture.getThumbnail(), thumbSize, thumbSize);
            // Rows are recycled, so every visibility is set in both branches; otherwise a reused
            // holder could keep another row's checkbox or mask.
            if (selectionMode){
                holder.checkBox.setVisibility(View.VISIBLE);
                boolean selected = selectedPositions.contains(position);
                holder.checkBox.setSelected(selected);
                if (selected){
                    holder.mask.setVisibility(View.VISIBLE);
                }else {
                    holder.mask.setVisibility(View.GONE);
                }

            }else {
                holder.mask.setVisibility(View.GONE);
                holder.checkBox.setVisibility(View.GONE);
            }
            if (picture.hasAlbum()) {
                holder.countView.setVisibility(View.VISIBLE);
                // Shows the album count followed by 张, e.g. a count of 5 gives "5张".
                holder.countView.setText(String.format("%s张", picture.getAlbumCount()));
            }else {
                holder.countView.setVisibility(View.GONE);
            }

            // A new listener is set on each bind and captures the holder and position from that
            // bind.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (selectionMode){
                        // The checkbox is flipped first and then read back, so its new state
                        // decides whether the position is added or removed.
                        holder.checkBox.setSelected(!holder.checkBox.isSelected());
                        if (holder.checkBox.isSelected()){
                            selectedPositions.add(position);
                            holder.mask.setVisibility(View.VISIBLE);
                        }else {
                            // The Integer cast makes this List.remove(Object), removing the
                            // matching value; without it remove(int) would drop whatever entry
                            // sits at that index.
                            selectedPositions.remove((Integer) position);
                            holder.mask.setVisibility(View.GONE);
                        }
                        boolean selectAll;
                        // selectAll is true only when every row is checked, e.g. 12 of 12 photos
                        // gives (12, true) and 11 of 12 gives (11, false).
                        selectAll = selectedPositions.size() == getItemCount() ? true : false;
                        pocketFragment.updateSelection(selectedPositions.size(), selectAll);
                    }else {
                        // The Intent carries no extras, so the gallery gets a copy of the current
                        // list and the tapped position through the DataCache singleton; the
                        // context is cast to Activity to launch with request code 444.
                        ListPageLoader pageLoader = new ListPageLoader(new ArrayList<>(photos), position, 0);
                        DataCache.getInstance().setGallery(pageLoader);
                        Intent intent = new Intent(v.getContext(), ImageGalleryActivity.class);
                        ((Activity)v.getContext()).startActivityForResult(intent, 444);
                    }
                }
            });
        }

        public void setPhotos(List<Picture> photos){
            // Keeps the caller's list as given and rebinds all rows; selectedPositions is left
            // unchanged here.
            this.photos = photos;
            notifyDataSetChanged();
        }

        public void setSelectionMode(boolean selectionMode){
            this.selectionMode = selectionMode;
            // Entering and leaving both clear the selection, so each edit session starts with
            // nothing checked.
            selectedPositions.clear();
            notifyDataSetChanged();
        }

        public void submitSelection(){
            // Each stored position is used as an index into photos; an empty selection sends an
            // empty list to the presenter.
            List<Picture> selected = new ArrayList<>();
            for (int i = 0; i < selectedPositions.size(); i++){
                selected.add(photos.get(selectedPositions.get(i)));
            }
            presenter.deletePhotos(selected);
        }

        public void selectAll(boolean select){
            // Clearing first means selecting all never duplicates entries, e.g. with 8 photos the
            // list becomes 0 to 7 and updateSelection gets (8, true), while select false gives (0,
            // false).
            selectedPositions.clear();
            if (select){
                for (int i = 0; i < getItemCount(); i++){
                    selectedPositions.add(i);
                }
            }
            notifyDataSetChanged();
            pocketFragment.updateSelection(select ? getItemCount() : 0, select);
        }


        public boolean isSelectionMode(){
            return selectionMode;
        }
    }

    public static DetailFragment newInstance(){
        // The arguments bundle is empty; the fragment takes no parameters.
        Bundle bundle = new Bundle();
        DetailFragment fragment = new DetailFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void deleteSelected() {
        // The adapter turns the checked positions into pictures and hands them to the presenter.
        adapter.submitSelection();
    }

    @Override
    public void cancelEdit() {
        leaveEditMode();
    }

    @Override
    public void showEmpty() {
        editButton.setEnabled(false);
        emptyContainer.setVisibility(View.VISIBLE);
        recyclerView.setVisibility(View.GONE);
        // The empty view is inflated only on the first call; later calls reuse the child already
        // in emptyContainer.
        if (emptyContainer.getChildCount() <= 0){
            PocketEmptyView emptyView = new PocketEmptyView();
            emptyView.inflateEmptyView(getActivity(), emptyContainer);
        }
    }

    @Override
    public void setEditMode(boolean isSelectAll) {
        // Selects every row when isSelectAll is true and clears the selection otherwise; the
        // adapter then reports the count to pocketFragment.
        adapter.selectAll(isSelectAll);
    }


    @Override
    public void onResume() {
        super.onResume();
        // Loads on every resume, so coming back from the gallery or another page refreshes the
        // grid.
        presenter.openSection();
    }

    @Override
    public void onPause() {
        super.onPause();
        // getSection clears the presenter's subscriptions, so a load or removal still running
        // delivers nothing to this paused page.
        presenter.getSection();
    }

}
