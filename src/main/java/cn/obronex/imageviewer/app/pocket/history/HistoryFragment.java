/*
 * Shows browsing history as a collapsible list of entries under header keys, or an empty view when
 * there is none. The presenter, handed in through onResult, loads data when the view is created,
 * resumed or shown and answers with showHistory or showEmpty; pausing or hiding calls getSection
 * on it. HistoryAdapter flattens the grouped map into one list of header and entry rows, tracks
 * which groups are open, and keeps the multi-select state in selectedItems and
 * totalSelectableCount, reporting it to pocketFragment. Tapping an entry outside selection mode
 * puts the item in DataCache and opens the matching comic, gallery or video activity.
 */
package cn.obronex.imageviewer.app.pocket.history;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.obronex.api.image.Image;
import cn.obronex.imageviewer.R;
import cn.obronex.imageviewer.app.comic.ComicActivity;
import cn.obronex.imageviewer.app.gallery.ImageGalleryActivity;
import cn.obronex.imageviewer.app.gallery.source.ListPageLoader;
import cn.obronex.imageviewer.app.pocket.PocketPage;
import cn.obronex.imageviewer.app.video.overviewvideop.VideoOverviewActivity;
import cn.obronex.imageviewer.bean.HistoryListUnit;
import cn.obronex.imageviewer.bean.HistoryTimeStamp;
import cn.obronex.imageviewer.bean.HistoryTimeStampData;
import cn.obronex.imageviewer.config.DeviceUtils;
import cn.obronex.imageviewer.config.ImageLoader;
import cn.obronex.imageviewer.data.DataCache;
import cn.obronex.imageviewer.data.PhotoItem;
import cn.obronex.imageviewer.comic.remote.Comic;
import cn.obronex.imageviewer.picture.Picture;
import cn.obronex.imageviewer.remote.Show;

import com.facebook.drawee.view.SimpleDraweeView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class HistoryFragment extends PocketPage implements HistoryContract.View2 {
    private FrameLayout emptyContainer;
    private RecyclerView recyclerView;
    private HistoryAdapter adapter;
    private HistoryContract.Presenter presenter;

    /**
     * Number of entries across all groups, recomputed in setData; when the selection size equals
     * it, the all-selected flag sent to pocketFragment is true.
     */
    private int totalSelectableCount;
    /**
     * Entries ticked in selection mode, shared by row binding, row clicks, selectAll and
     * deleteSelected; it is emptied whenever selection mode is switched.
     */
    private List<HistoryTimeStampData> selectedItems = new ArrayList<>();
    /**
     * The argument bundle is empty; the presenter is attached separately through onResult.
     */
    public static HistoryFragment newInstance() {
        Bundle arg = new Bundle();
        HistoryFragment fragment = new HistoryFragment();
        fragment.setArguments(arg);
        return fragment;
    }

    /**
     * The RecyclerView's layout params are replaced so it fills its parent in both directions, and
     * a new adapter is created each time the view is built.
     */
    private void initViews(View view){
        emptyContainer = (FrameLayout) view.findViewById(R.id.empty_container);
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        recyclerView.setLayoutParams(params);
        recyclerView.setLayoutManager(new LinearLayoutManager(view.getContext()));
        adapter = new HistoryAdapter();
        recyclerView.setAdapter(adapter);
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_pocket_child, container, false);
        initViews(view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // onResult must have run before this point, as HistoryPresenter's constructor does, or
        // there is no presenter to call.
        presenter.openSection();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * The empty view is built only the first time; later calls find the container already holding
     * its children and just switch visibility.
     */
    @Override
    public void showEmpty() {
        emptyContainer.setVisibility(View.VISIBLE);
        recyclerView.setVisibility(View.GONE);
        if(emptyContainer.getChildCount() <= 0){
            HistoryEmptyView emptyView = new HistoryEmptyView();
            emptyView.attachTo(getActivity(), emptyContainer);
        }
    }

    /**
     * item maps each header key to its entries and keys gives the header order; the adapter
     * rebuilds all its rows from them.
     */
    @Override
    public void showHistory(Map<String, List<HistoryTimeStampData>> item, List<String> keys) {
        emptyContainer.setVisibility(View.GONE);
        recyclerView.setVisibility(View.VISIBLE);
        adapter.setData(item, keys);
    }

    @Override
    public void setEditMode(boolean mode){
        adapter.setSelectionMode(mode);
    }
    /**
     * Reloads every time the page resumes; onPause calls getSection, which in HistoryPresenter
     * disposes pending loads and deletions.
     */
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
     * The flag is true when the fragment becomes hidden: a page being shown reloads, a page being
     * hidden drops its pending work.
     */
    @Override
    public void onHiddenChanged(boolean isVisibleToUser) {
        super.onHiddenChanged(isVisibleToUser);
        if(!isVisibleToUser){
            presenter.openSection();
        }else{
            presenter.getSection();
        }
    }

    @Override
    public void onResult(HistoryContract.Presenter target) {
        presenter = target;
    }

    @Override
    public void setSelectAll(boolean selectAll) {
        adapter.selectAll(selectAll);
    }

    @Override
    public void deleteSelected() {
        adapter.deleteSelected();
    }

    /**
     * When the flag is false, pending presenter work is dropped; a true flag does nothing here.
     */
    @Override
    public void setUserVisibleHint(boolean hidden) {
        super.setUserVisibleHint(hidden);
        if (!hidden) {
            presenter.getSection();
        }
    }

    /**
     * Rows live in items as one flat list: a HistoryTimeStamp header per key, followed by that
     * key's entries only while the key is in expandedDates. historyByDate and dates keep the
     * presenter's map and key order so groups can be reopened and selectAll can reach closed
     * groups.
     */
    private class HistoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private List<HistoryListUnit> items = new ArrayList<>();
        private Map<String,List<HistoryTimeStampData>> historyByDate;
        private List<String> dates;
        private boolean selectionMode;
        /**
         * Square load size for covers, an eighth of the screen width, e.g. 135 for a width of
         * 1080.
         */
        private int thumbSize = DeviceUtils.getScreenWidth()/8;
        private List<String> expandedDates = new ArrayList<>();
        public void setData(Map<String,List<HistoryTimeStampData>> item, List<String> keys){
            historyByDate = item;
            dates = keys;
            // A null key list leaves rows, count and open groups as they were and only redraws.
            if(dates == null){
                notifyDataSetChanged();
                return;
            }
            // Counts every entry in every group, open or closed; a key with no list counts as
            // zero.
            totalSelectableCount = 0;
            for (int i = 0; i < dates.size(); i++) {
                List<HistoryTimeStampData> histories = historyByDate.get(dates.get(i));
                if(histories != null){
                    totalSelectableCount += histories.size();
                }
            }
            // Headers are laid down first, then only the first group starts open, its entries
            // spliced in at index 1 right after its header. E.g. keys A and B with A holding three
            // entries give rows A, a1, a2, a3, B.
            items.clear();
            for (int i = 0; i < dates.size(); i++) {
                HistoryTimeStamp timeStamp = new HistoryTimeStamp();
                timeStamp.setTimeStamp(dates.get(i));
                items.add(timeStamp);
            }
            if(!dates.isEmpty()){
                // Groups opened before a reload are closed again, so only the first key stays
                // open.
                expandedDates.clear();
                expandedDates.add(dates.get(0));
                items.addAll(1, historyByDate.get(dates.get(0)));
            }
            notifyDataSetChanged();
        }

        /**
         * Switching mode either way clears the selection and redraws every row so check marks
         * appear or hide.
         */
        void setSelectionMode(boolean showSelectBox){
            selectionMode = showSelectBox;
            selectedItems.clear();
            notifyDataSetChanged();
        }

        // 12: time header row, 13: history item row
        @Override
        public int getItemViewType(int position) {
            if(items == null || items.isEmpty()){
                return super.getItemViewType(position);
            }else{
                return items.get(position) instanceof HistoryTimeStamp? 12 : 13;
            }
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            if(holder instanceof TimeHeaderHolder){
                final HistoryTimeStamp stamp = (HistoryTimeStamp) items.get(position);
                ((TimeHeaderHolder) holder).timeText.setText(stamp.getTimeStamp());
                // The arrow's selected state marks an open group.
                if(expandedDates.contains(stamp.getTimeStamp())){
                    ((TimeHeaderHolder) holder).arrow.setSelected(true);
                }else{
                    ((TimeHeaderHolder) holder).arrow.setSelected(false);
                }
                // Opening splices the group's entries in right after this header's position;
                // closing removes them by equality. The full redraw rebinds every row, so each
                // listener gets a fresh position.
                View.OnClickListener clickListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(expandedDates.contains(stamp.getTimeStamp())){
                            expandedDates.remove(stamp.getTimeStamp());
                            items.removeAll(historyByDate.get(stamp.getTimeStamp()));
                            notifyDataSetChanged();
                        }else{
                            expandedDates.add(stamp.getTimeStamp());
                            items.addAll(position + 1, historyByDate.get(stamp.getTimeStamp()));
                            notifyDataSetChanged();
                        }
                    }
                };
                ((TimeHeaderHolder) holder).itemView.setOnClickListener(clickListener);
                ((TimeHeaderHolder) holder).arrow.setOnClickListener(clickListener);
            }else if(holder instanceof HistoryItemHolder){
                final HistoryTimeStampData data = (HistoryTimeStampData) items.get(position);
                Uri cover = null;
                Uri thumb = null;
                String type = null;
                String title = null;
                // Cover, thumbnail, type label and title come from the item's concrete class; an
                // item of any other class leaves all four null, so its type view is hidden and its
                // title empty.
                final PhotoItem photo = data.getData();
                if(photo instanceof Comic){
                    Image image = ((Comic) photo).getCover();
                    if(image != null){
                        cover = image.getUri();
                    }
                    title = photo.getTitle();
                    type = "漫画";
                }else if(photo instanceof Picture){
                    // Pictures are labelled by whether they belong to an album and are the only
                    // kind that also supply a thumbnail beside the cover.
                    if(((Picture) photo).hasAlbum()){
                        type = "图集";
                    }else{
                        type = "图片";
                    }
                    Image image = photo.getImage();
                    if(image != null){
                        cover = image.getUri();
                    }
                    image = ((Picture) photo).getThumbnail();
                    if(image != null){
                        thumb = image.getUri();
                    }
                    title = photo.getTitle();
                }else if(photo instanceof Show){
                    // Type codes 101 to 105 map to fixed labels; any other code leaves type null.
                    switch (((Show) photo).getType()){
                        case 101:
                            type = "电影";
                            break;
                        case 102:
                            type = "电视剧";
                            break;
                        case 103:
                            type = "动漫";
                            break;
                        case 104:
                            type = "综艺";
                            break;
                        case 105:
                            type = "视频";
                            break;
                    }
                    Image image = ((Show) photo).getCover();
                    if(image != null){
                        cover = image.getUri();
                    }
                    title = photo.getTitle();
                }
                if(type != null){
                    ((HistoryItemHolder) holder).typeView.setText(type);
                    ((HistoryItemHolder) holder).typeView.setVisibility(View.VISIBLE);
                }else{
                    ((HistoryItemHolder) holder).typeView.setVisibility(View.GONE);
                }
                ((HistoryItemHolder) holder).titleView.setText(title);
                // thumb stays null for every kind but pictures; both images load at thumbSize
                // square.
                ImageLoader.loadUriPair(((HistoryItemHolder) holder).cover, cover, thumb, thumbSize, thumbSize);
                ((HistoryItemHolder) holder).timeView.setText(formatDate(data.getAddedTime()));
                // Check marks are drawn from selectedItems rather than the recycled view, so a
                // rebind after scrolling or a redraw shows the real selection.
                if(selectionMode){
                    ((HistoryItemHolder) holder).checkBox.setVisibility(View.VISIBLE);
                    ((HistoryItemHolder) holder).checkBox.setSelected(selectedItems.contains(data));
                }else{
                    ((HistoryItemHolder) holder).checkBox.setVisibility(View.GONE);
                }
                ((HistoryItemHolder) holder).itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // In selection mode a tap flips the check mark, mirrors it into
                        // selectedItems, then reports the count and whether it equals
                        // totalSelectableCount.
                        if(selectionMode){
                            ((HistoryItemHolder) holder).checkBox.setSelected(!((HistoryItemHolder) holder).checkBox.isSelected());
                            if(((HistoryItemHolder) holder).checkBox.isSelected()){
                                selectedItems.add(data);
                            }else{
                                selectedItems.remove(data);
                            }
                            pocketFragment.updateSelection(selectedItems.size(),
                                    selectedItems.size() != totalSelectableCount? false : true);
                        }else{
                            // Outside selection mode the item is passed through the DataCache
                            // singleton, not Intent extras, so it is stored before each activity
                            // starts.
                            if(photo instanceof Comic){
                                DataCache.getInstance().setComicItem((Comic) photo);
                                Intent intent = new Intent(v.getContext(), ComicActivity.class);
                                v.getContext().startActivity(intent);
                            }else if(photo instanceof Picture){
                                // A single picture is wrapped in a one-item ListPageLoader, with
                                // both int arguments 0, for the gallery.
                                List<Picture> list = new ArrayList<>();
                                list.add((Picture)photo);
                                ListPageLoader pictures = new ListPageLoader(new ArrayList<>(list), 0, 0);
                                DataCache.getInstance().setListPageLoader(pictures);
                                Intent intent = new Intent(v.getContext(), ImageGalleryActivity.class);
                                v.getContext().startActivity(intent);
                            }else if(photo instanceof Show){
                                DataCache.getInstance().setShowItem((Show) photo);
                                Intent intent = new Intent(v.getContext(), VideoOverviewActivity.class);
                                HistoryFragment.this.startActivity(intent);
                            }
                        }
                    }
                });
            }
        }

        @Override
        public int getItemCount() {
            return items == null ? 0 : items.size();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            RecyclerView.ViewHolder holder = null;
            if(viewType == 12){
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_pocket_history_time, parent, false);
                holder = new TimeHeaderHolder(view);
            }else if(viewType == 13){
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_pocket_history, parent, false);
                holder = new HistoryItemHolder(view);
            }
            return holder;
        }

        /**
         * Returns a word for today or yesterday when the entry's month-day matches that of now or
         * of 24 hours ago, otherwise the MM-dd string. The extra under-seven-days check stops an
         * entry with the same month-day from an earlier year being called today or yesterday. The
         * products stay within int: 7*24*3600*1000 is 604,800,000.
         */
        private String formatDate(long timestemp) {
            SimpleDateFormat simpleDateFormat1 = new SimpleDateFormat( "MM-dd", Locale.CHINA);
            String day1 = simpleDateFormat1.format(new Date(System.currentTimeMillis()));
            String day2 = simpleDateFormat1.format(new Date(System.currentTimeMillis() - 24*3600*1000));
            String day3 = simpleDateFormat1.format(new Date( timestemp));
            if (day3.equals(day1) && System.currentTimeMillis() - timestemp < 7*24*3600*1000) {
                return "今天";
            } else if (day3.equals(day2) && System.currentTimeMillis() - timestemp < 7*24*3600*1000) {
                return "昨天";
            }
            return day3;
        }

        /**
         * Sends the selected entries' PhotoItems to the presenter, which deletes them and then
         * reloads, which in turn calls setData here.
         */
        void deleteSelected() {
            List<PhotoItem> item = new ArrayList<>();
            for (int i = 0; i < selectedItems.size(); i++) {
                item.add(selectedItems.get(i).getData());
            }
            presenter.deleteItems(item);
        }

        /**
         * Clearing first keeps a repeated select-all from adding duplicates; it then takes every
         * group, open or closed, and reports the count, or 0 when deselecting.
         */
        void selectAll(boolean select){
            selectedItems.clear();
            if(select && dates != null){
                for (int i = 0; i < dates.size(); i++) {
                    List<HistoryTimeStampData> dataS = historyByDate.get(dates.get(i));
                    selectedItems.addAll(dataS);
                }
            }
            notifyDataSetChanged();
            pocketFragment.updateSelection(select?selectedItems.size():0, select);
        }

        class HistoryItemHolder extends RecyclerView.ViewHolder {
            private ImageView checkBox;
            private SimpleDraweeView cover;
            private TextView titleView;
            private TextView typeView;
            private TextView timeView;

            public HistoryItemHolder(View itemView) {
                super(itemView);
                // autoSize scales the inflated row with the autolayout library before its child
                // views are looked up.
                com.zhy.autolayout.utils.AutoUtils.autoSize(itemView);
                checkBox = (ImageView) itemView.findViewById(R.id.checkBox);
                cover = (SimpleDraweeView) itemView.findViewById(R.id.iv_type);
                titleView = (TextView) itemView.findViewById(R.id.title);
                typeView = (TextView) itemView.findViewById(R.id.type);
                timeView = (TextView) itemView.findViewById(R.id.time);
            }
        }

        class TimeHeaderHolder extends RecyclerView.ViewHolder{
            private TextView timeText;
            private ImageView arrow;

            public TimeHeaderHolder(View itemView) {
                super(itemView);
                com.zhy.autolayout.utils.AutoUtils.autoSize(itemView);
                timeText = (TextView) itemView.findViewById(R.id.text_time);
                arrow = (ImageView) itemView.findViewById(R.id.iv_arrow);
            }
        }
    }


}
