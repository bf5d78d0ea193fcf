/*
 * Shows locally stored videos in a two-column grid inside a pocket page, with a top bar for going
 * back, switching edit mode and adding local videos. The fragment is the view side of
 * VideoContract: a presenter registers through onResult, onResume asks it to load through
 * openSection, onPause calls getSection, and the presenter answers with showVideos or showEmpty.
 * The inner VideoAdapter holds the list, the editing flag and the selected positions; a tap either
 * toggles a selection, reported to pocketFragment through updateSelection, or stores the video in
 * DataCache and opens LocalVideoActivity. Deleting passes the selected videos to the presenter's
 * deleteVideos, which later calls exitEditMode.
 */
package cn.obronex.imageviewer.app.pocketmedia;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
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
import cn.obronex.imageviewer.app.modules.ContentItem;
import cn.obronex.imageviewer.app.pocket.GridItemDecoration;
import cn.obronex.imageviewer.app.pocket.PocketEditablePage;
import cn.obronex.imageviewer.app.pocket.PocketEmptyView;
import cn.obronex.imageviewer.app.pocket.video.addLocal.AddLocalVideoActivity;
import cn.obronex.imageviewer.app.video.local.LocalVideoActivity;
import cn.obronex.imageviewer.app.view.ToastUtil;
import cn.obronex.imageviewer.bean.LocalVideo;
import cn.obronex.imageviewer.data.DataCache;
import cn.obronex.imageviewer.data.PhotoItem;
import cn.obronex.imageviewer.config.DeviceUtils;
import cn.obronex.imageviewer.config.ImageLoader;
import cn.obronex.imageviewer.config.ListItemFactory;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.List;

public class LocalVideoFragment extends PocketEditablePage implements VideoContract.VideoView {

    private TextView superTitle;
    private TextView title;
    private RecyclerView recyclerView;

    private ImageView backButton;
    private ImageButton uploadButton;
    private ImageView editButton;
    /**
     * Set only through onResult; onResume and onPause dereference it, so a presenter must be
     * registered before the fragment resumes.
     */
    private VideoContract.VideoPresenter presenter;

    private FrameLayout emptyContainer;

    /**
     * Creates the fragment with an empty argument Bundle; the presenter is attached separately
     * through onResult.
     */
    public static LocalVideoFragment newInstance() {
        Bundle bundle = new Bundle();
        LocalVideoFragment photoFragment = new LocalVideoFragment();
        photoFragment.setArguments(bundle);
        return photoFragment;
    }

    private void bindListeners() {
        // A tap on the back arrow or the super title first leaves edit mode when the edit button
        // is selected; only otherwise does it ask pocketFragment to hide the page above it.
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
        superTitle.setOnClickListener(backClickListener);
        // The edit button's selected state serves as the top bar's edit-mode flag; enterEditMode
        // and leaveEditMode keep it in step with the adapter's editing flag.
        editButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                if (editButton.isSelected()) {
                    leaveEditMode();
                } else {
                    enterEditMode();
                }

            }
        });
        uploadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // Opening AddLocalVideoActivity needs WRITE_EXTERNAL_STORAGE: if it is already
                // granted the activity starts at once, otherwise RxPermissions asks the user and
                // the answer arrives in onNext.
                com.tbruyelle.rxpermissions2.RxPermissions helper = new com.tbruyelle.rxpermissions2.RxPermissions(getActivity());
                if (helper.isGranted(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    v.getContext().startActivity(new Intent(v.getContext(), AddLocalVideoActivity.class));
                } else {
                    helper.request(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE})
                            .subscribe(new Observer<Boolean>() {
                                @Override
                                public void onComplete() {

                                }

                                @Override
                                public void onSubscribe(Disposable disposable) {

                                }

                                @Override
                                public void onNext(Boolean aBoolean) {
                                    // A grant starts AddLocalVideoActivity from the clicked view's
                                    // context; a refusal only shows a toast saying storage access
                                    // was denied.
                                    if (aBoolean) {
                                        v.getContext().startActivity(new Intent(v.getContext(), AddLocalVideoActivity.class));
                                    } else {
                                        ToastUtil.show("已被拒绝读写内存，无法使用获取本地图片列表");
                                    }
                                }

                                @Override
                                public void onError(Throwable t) {
                                    // An error from the permission request shows a toast instead
                                    // of opening the add screen.
                                    ToastUtil.show("获取权限错误");
                                }
                            });
                }
            }
        });

    }

    /**
     * Created in initViews; the edit, back and presenter callbacks all use it, so they work only
     * after onCreateView has run.
     */
    private VideoAdapter adapter;

    /**
     * Turns on edit mode: the adapter clears its selection and shows check boxes, the upload
     * button hides, and this page registers with pocketFragment through setAboveFragment.
     */
    private void enterEditMode() {
        adapter.setEditing(true);
        uploadButton.setVisibility(View.GONE);
        editButton.setSelected(true);
        pocketFragment.setAboveFragment(this);
    }

    /**
     * Reverses enterEditMode: the adapter clears the selection and hides check boxes, the upload
     * button shows again, and resetAboveFragment is called on pocketFragment.
     */
    private void leaveEditMode() {
        adapter.setEditing(false);
        uploadButton.setVisibility(View.VISIBLE);
        editButton.setSelected(false);
        pocketFragment.resetAboveFragment();
    }

    private void initViews(View view) {
        // Setting a null click listener still marks the root view clickable, so taps on empty
        // areas are consumed by this page instead of reaching views below it.
        view.setOnClickListener(null);
        emptyContainer = (FrameLayout) view.findViewById(R.id.empty_container);
        // Stays hidden until showEmpty; showVideos hides it again.
        emptyContainer.setVisibility(View.GONE);

        recyclerView = (RecyclerView) view.findViewById(R.id.rv_detail);
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 2));
        recyclerView.addItemDecoration(new GridItemDecoration());
        adapter = new VideoAdapter();
        recyclerView.setAdapter(adapter);

        // All top bar controls are looked up inside this bar and given their visibility, icons and
        // texts here; bindListeners runs last because its listeners use these fields.
        View topBar = view.findViewById(R.id.top_bar_a1);
        backButton = (ImageButton) topBar.findViewById(R.id.image_button_left);
        backButton.setImageResource(R.drawable.navi_back_def);
        backButton.setVisibility(View.VISIBLE);
        title = (TextView) topBar.findViewById(R.id.title);
        title.setVisibility(View.VISIBLE);
        title.setText("视频");
        superTitle = (TextView) topBar.findViewById(R.id.super_title);
        superTitle.setVisibility(View.VISIBLE);
        superTitle.setText("本地");
        editButton = (ImageButton) topBar.findViewById(R.id.image_button_last);
        editButton.setVisibility(View.VISIBLE);
        editButton.setImageResource(R.drawable.selector_pocket_btn_edit);
        uploadButton = (ImageButton) topBar.findViewById(R.id.image_button_last2);
        uploadButton.setVisibility(View.VISIBLE);
        uploadButton.setImageResource(R.drawable.navi_upload_def);
        bindListeners();
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState) {
        // Inflated without attaching to the container; the fragment manager attaches the returned
        // view.
        View view = inflater.inflate(R.layout.fragment_pocket_detail, container, false);
        initViews(view);
        return view;
    }

    @Override
    public void exitEditMode() {
        leaveEditMode();
        adapter.setEditing(false);
    }

    @Override
    public void scrollToPosition(int position) {
        // LocalVideoPresenter calls this once, after its first non-empty load, to jump to its
        // initial position.
        this.recyclerView.scrollToPosition(position);
    }

    @Override
    public void onResult(VideoContract.VideoPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void showVideos(List<LocalVideo> videos) {
        editButton.setEnabled(true);
        emptyContainer.setVisibility(View.GONE);
        recyclerView.setVisibility(View.VISIBLE);
        adapter.setVideos(videos);
    }

    // Returns the position of the first visible item.
    @Override
    public int getSelectedCount() {
        int firstVisibleItem;
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        // The GridLayoutManager set in initViews extends LinearLayoutManager, so this branch
        // handles the grid; the result is RecyclerView.NO_POSITION (-1) when no item is laid out.
        if (layoutManager instanceof LinearLayoutManager) {
            firstVisibleItem = ((LinearLayoutManager) layoutManager).findFirstVisibleItemPosition();

        } else if (layoutManager instanceof StaggeredGridLayoutManager) {
            // For a staggered grid the array gets one slot per span and the first span's position
            // is returned; with 2 spans whose first visible items are 4 and 5, the result is 4.
            int[] firstVisibleItemsPositions =
                    new int[((StaggeredGridLayoutManager) layoutManager).getSpanCount()];
            ((StaggeredGridLayoutManager) layoutManager).findFirstVisibleItemPositions(firstVisibleItemsPositions);
            firstVisibleItem = firstVisibleItemsPositions[0];
        } else {
            // Any other layout manager yields 0.
            firstVisibleItem = 0;
        }
        return firstVisibleItem;
    }

    @Override
    public boolean consumeBack() {
        // Tied to the adapter's editing flag, the same state the top-bar back listener checks
        // through the edit button.
        return adapter.isEditing();
    }

    @Override
    public void deleteSelected() {
        // Passes the selected videos to the presenter; the list refresh and the exit from edit
        // mode come later, when the presenter calls exitEditMode.
        adapter.deleteSelected();
    }

    @Override
    public void cancelEdit() {
        leaveEditMode();
    }

    @Override
    public void setEditMode(boolean allSelected) {
        // Selects every item when allSelected is true and clears the selection otherwise; it does
        // not change whether the adapter is editing.
        adapter.selectAll(allSelected);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on every resume, so changes made while another activity was in front are picked
        // up.
        presenter.openSection();
    }

    @Override
    public void showEmpty() {
        // Editing is disabled when there are no items to select.
        editButton.setEnabled(false);
        emptyContainer.setVisibility(View.VISIBLE);
        recyclerView.setVisibility(View.GONE);
        // Inflates the empty view only once; later calls reuse the child already in the container.
        if (emptyContainer.getChildCount() <= 0) {
            new PocketEmptyView().inflateEmptyView(getActivity(), emptyContainer);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // getSection clears the presenter's subscriptions, so results that arrive after the pause
        // are not delivered to this fragment.
        presenter.getSection();
    }

    private class VideoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        /**
         * Typed as PhotoItem, but each element is cast to LocalVideo when bound or deleted, so
         * only lists of LocalVideo may be passed in.
         */
        private List<? extends PhotoItem> videos;
        private boolean editing;
        private int halfScreenWidth = DeviceUtils.getScreenWidth() / 2;
        /**
         * Adapter positions of checked items, in the order they were checked; cleared whenever
         * edit mode changes or selectAll runs.
         */
        private List<Integer> selectedPositions = new ArrayList<>();

        @Override
        public int getItemCount() {
            // A null list, before the first showVideos, counts as zero items.
            return videos == null ? 0 : videos.size();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            if (holder instanceof VideoViewHolder) {
                // Converts the video to a ContentItem through ListItemFactory for display; the
                // LocalVideo itself also goes to bind for the click handler.
                LocalVideo video = (LocalVideo) videos.get(position);
                ContentItem item = ListItemFactory.toListItem(video);
                ((VideoViewHolder) holder).bind(item, position, video);
            }
        }

        public void setVideos(List<? extends PhotoItem> list) {
            videos = list;
            // Redraws every row for the new list.
            notifyDataSetChanged();
        }

        public void setEditing(boolean flag) {
            editing = flag;
            // Clearing the selection on each mode switch means that re-entering edit mode starts
            // with nothing checked.
            selectedPositions.clear();
            notifyDataSetChanged();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(
                    R.layout.item_pocket_videos, parent, false);
            return new VideoViewHolder(view);
        }


        public void selectAll(boolean selected) {
            selectedPositions.clear();
            if (selected) {
                // Select-all covers every item.
                for (int i = 0; i < getItemCount(); i++) {
                    // Adds positions 0 to getItemCount()-1; with 5 items the list becomes
                    // [0,1,2,3,4] and updateSelection receives 5 and true.
                    selectedPositions.add(i);
                }
            }
            notifyDataSetChanged();
            // Reports the new count and the all-selected flag to pocketFragment; clearing reports
            // 0 and false.
            pocketFragment.updateSelection(selectedPositions.size(), selected);
        }

        public boolean isEditing() {
            return editing;
        }

        public void deleteSelected() {
            // Maps each selected position to its video in selection order, so positions [3,0] give
            // the videos at 3 and 0; nothing is removed from the adapter here, because the
            // presenter deletes and then reloads.
            List<LocalVideo> items = new ArrayList<>();
            for (int i = 0; i < selectedPositions.size(); i++) {
                items.add((LocalVideo) videos.get(selectedPositions.get(i)));
            }
            presenter.deleteVideos(items);
        }

        private class VideoViewHolder extends RecyclerView.ViewHolder {
            private SimpleDraweeView imageView;
            private SimpleDraweeView tagView;
            private TextView titleView;
            private TextView extra1View;
            private TextView extra2View;
            private View maskView;
            private ImageView checkBoxView;
            private View viewMaskView;

            public VideoViewHolder(View view) {
                super(view);
                // Applies AutoLayout's screen-based size adjustment to the item view before its
                // children are looked up.
                com.zhy.autolayout.utils.AutoUtils.auto(view);
                this.imageView = (SimpleDraweeView) view.findViewById(R.id.image);
                this.tagView = (SimpleDraweeView) view.findViewById(R.id.tag);
                this.titleView = (TextView) view.findViewById(R.id.title);
                this.extra1View = (TextView) view.findViewById(R.id.extra1);
                this.extra2View = (TextView) view.findViewById(R.id.extra2);
                this.maskView = view.findViewById(R.id.mask);
                this.checkBoxView = (ImageView) view.findViewById(R.id.checkBox);
                this.viewMaskView = view.findViewById(R.id.view_mask);
            }

            public void bind(ContentItem item, final int position, final LocalVideo video) {
                ImageLoader.setSourceImage(imageView, item.image);
                // A null badge URI hides the tag view; because holders are recycled, each bind
                // sets the visibility either way.
                Uri uri = ListItemFactory.getBadgeUri(item.getContent());
                if (uri == null) {
                    tagView.setVisibility(View.GONE);
                } else {
                    ImageLoader.setUri(tagView, uri);
                    tagView.setVisibility(View.VISIBLE);
                }
                titleView.setText(item.title);
                String extra1 = (item.extra1);
                String extra2 = (item.extra2);

                // The mask behind the extra texts shows only when at least one of extra1 and
                // extra2 is non-empty.
                if (TextUtils.isEmpty(extra1) && TextUtils.isEmpty(extra2)) {
                    maskView.setVisibility(View.GONE);
                } else {
                    maskView.setVisibility(View.VISIBLE);
                }
                extra1View.setText(extra1);
                extra2View.setText(extra2);
                // In edit mode the check box is shown and checked when the position is in
                // selectedPositions, and the view mask ends up visible only for selected items;
                // outside edit mode both are hidden.
                if (editing) {
                    checkBoxView.setVisibility(View.VISIBLE);
                    viewMaskView.setVisibility(View.VISIBLE);
                    boolean contains = selectedPositions.contains(position);
                    checkBoxView.setSelected(contains);
                    if (contains) {
                        viewMaskView.setVisibility(View.VISIBLE);
                    } else {
                        viewMaskView.setVisibility(View.GONE);
                    }
                } else {
                    checkBoxView.setVisibility(View.GONE);
                    viewMaskView.setVisibility(View.GONE);
                }
                // A new listener is set on every bind and captures that bind's position and video.
                this.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // In edit mode a tap flips the check box, adds or removes the position,
                        // then reports the count and whether it equals the item count; with 4
                        // items and 3 selected, checking the fourth reports 4 and true.
                        if (LocalVideoFragment.VideoAdapter.this.editing) {
                            checkBoxView.setSelected(!checkBoxView.isSelected());
                            if (checkBoxView.isSelected()) {
                                selectedPositions.add(position);
                            } else {
                                // Integer.valueOf makes remove delete the matching element instead
                                // of the element at index position.
                                selectedPositions.remove(Integer.valueOf(position));
                            }
                            pocketFragment.updateSelection(selectedPositions.size(), selectedPositions.size() == LocalVideoFragment.VideoAdapter.this.getItemCount());
                        } else {
                            // Outside edit mode the video is handed over through the DataCache
                            // singleton before LocalVideoActivity starts, since the Intent carries
                            // no extras.
                            DataCache.getInstance().setLocalVideo(video);
                            LocalVideoFragment.this.startActivity(new Intent(v.getContext(), LocalVideoActivity.class));
                        }
                    }
                });
            }
        }
    }
}
