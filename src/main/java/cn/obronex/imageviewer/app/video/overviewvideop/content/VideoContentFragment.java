/*
 * Drives a video detail screen: a title, a description panel that slides up, a horizontal part
 * list, a vertical episode list in a pop-up panel, and a module view of related content. The
 * presenter arrives through onResult and must be set before the view is created, because
 * onViewCreated calls openSection on it; the presenter then pushes data back through the show and
 * set methods. Both list adapters keep their own selected episode id. A tap in either list reports
 * the episode to the presenter, and showEpisodes and showImage move the highlight and scroll
 * position in both lists together. Tapping a Show in the module view stores it in DataCache and
 * starts VideoOverviewActivity with a change action.
 */
package cn.obronex.imageviewer.app.video.overviewvideop.content;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.obronex.imageviewer.R;
import cn.obronex.imageviewer.app.modules.ContentContainer;
import cn.obronex.imageviewer.app.modules.ContentItem;
import cn.obronex.imageviewer.app.modules.ModuleFactory;
import cn.obronex.imageviewer.app.modules.ModuleGroup;
import cn.obronex.imageviewer.app.modules.OnItemClickListener;
import cn.obronex.imageviewer.app.video.overviewvideop.VideoOverviewActivity;
import cn.obronex.imageviewer.data.DataCache;
import cn.obronex.imageviewer.data.PhotoItem;
import cn.obronex.imageviewer.remote.Episode;
import cn.obronex.imageviewer.remote.Show;
import cn.obronex.imageviewer.vr.AccessStack;
import cn.obronex.imageviewer.vr.VrNavigator;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.ArrayList;
import java.util.List;

public class VideoContentFragment extends Fragment implements OverviewContract.View2 {

    /**
     * Set only through onResult; the click handlers, onViewCreated and both adapters use it
     * without a null check, and only onDestroyView checks it.
     */
    private OverviewContract.Presenter presenter;
    private LinearLayout shareButton;
    private LinearLayout collectButton;
    private TextView titleView;
    private LinearLayout contentLayout;
    /**
     * The module view currently attached to contentLayout; showDetail removes it before adding a
     * new one, so repeated calls replace the view rather than stacking views.
     */
    private ContentContainer contentView;
    private ImageView vrButton;
    private TextView comicInfoView;
    private ImageView descriptionEnterView;
    private TextView descriptionTextView;
    private RelativeLayout descriptionLayout;
    private ImageView descriptionCloseView;
    private TextView descriptionView;
    private LinearLayout episodeListLayout;
    private RecyclerView chapterListView;
    /**
     * Fills the horizontal strip inside episodeListLayout; it shares an episode list with
     * episodeAdapter but keeps its own selection.
     */
    private PartListAdapter chapterAdapter;

    /**
     * Hidden or shown with slide animations by the view_all and list_close clicks; it holds the
     * vertical episode list.
     */
    private RelativeLayout episodeListPanel;
    private RecyclerView episodeListView;
    private EpisodeListAdapter episodeAdapter;
    private ImageView episodeListCloseView;

    /**
     * The arguments bundle is empty; every value the fragment shows comes from the presenter
     * later.
     */
    public static VideoContentFragment newInstance() {
        Bundle args = new Bundle();
        VideoContentFragment fragment = new VideoContentFragment();
        fragment.setArguments(args);
        return fragment;
    }

    private void initViews(View view) {
        shareButton = (LinearLayout) view.findViewById(R.id.ll_share);
        collectButton = (LinearLayout) view.findViewById(R.id.ll_collect);
        titleView = (TextView) view.findViewById(R.id.tv_title);
        contentLayout = (LinearLayout) view.findViewById(R.id.ll_content);
        comicInfoView = (TextView) view.findViewById(R.id.tv_comic_info);
        descriptionEnterView = (ImageView) view.findViewById(R.id.iv_description_enter);
        descriptionTextView = (TextView) view.findViewById(R.id.tv_description_text);
        descriptionLayout = (RelativeLayout) view.findViewById(R.id.rl_description);
        descriptionCloseView = (ImageView) view.findViewById(R.id.description_close);
        descriptionView = (TextView) view.findViewById(R.id.description);
        // Unit 0 is TypedValue.COMPLEX_UNIT_PX, so the size is the raw pixel value AutoUtils
        // scales from 27 against the screen height.
        descriptionView.setTextSize(0, AutoUtils.getPercentHeightSize(27));

        episodeListPanel = (RelativeLayout) view.findViewById(R.id.rl_list);
        // Looked up inside the panel rather than the root, because the id recyclerView is generic
        // and could match another view.
        episodeListView = (RecyclerView) episodeListPanel.findViewById(R.id.recyclerView);
        episodeListView.setLayoutManager(new LinearLayoutManager(getActivity()));
        episodeAdapter = new EpisodeListAdapter();
        episodeListView.setAdapter(episodeAdapter);
        episodeListCloseView = (ImageView) episodeListPanel.findViewById(R.id.list_close);

        episodeListLayout = (LinearLayout) view.findViewById(R.id.ll_episode_list);
        chapterListView = (RecyclerView) view.findViewById(R.id.rv_chapter_list);
        // Horizontal and not reversed, so the first part sits at the left edge.
        chapterListView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        chapterAdapter = new PartListAdapter();
        chapterListView.setAdapter(chapterAdapter);
        // The cast to ImageButton still fits the ImageView field because ImageButton is a
        // subclass.
        vrButton = (ImageButton) view.findViewById(R.id.float_vr);
        initListeners(view);
    }

    private void initListeners(View rootView) {

        // One listener toggles the description panel: if the panel is showing, it runs the close
        // view's handler so the closing animation stays in one place; otherwise it shows the panel
        // and slides it in.
        View.OnClickListener l = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (descriptionLayout.getVisibility() == View.VISIBLE) {
                    descriptionCloseView.callOnClick();
                } else {
                    Animation animation = AnimationUtils.loadAnimation(v.getContext(), R.anim.slide_bottom_in);
                    descriptionLayout.setVisibility(View.VISIBLE);
                    descriptionLayout.startAnimation(animation);
                }
            }
        };
        descriptionEnterView.setOnClickListener(l);

        // The description text and a wider click area get the same toggle, so the user can tap
        // more than the small arrow.
        descriptionTextView.setOnClickListener(l);
        rootView.findViewById(R.id.description_click_range).setOnClickListener(l);

        descriptionCloseView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Animation animation = AnimationUtils.loadAnimation(v.getContext(), R.anim.slide_bottom_out);
                descriptionLayout.startAnimation(animation);
                descriptionLayout.setVisibility(View.GONE);
            }
        });

        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The host activity and the tapped view go to the presenter; this fragment does
                // nothing else on share.
                presenter.attachView(getActivity(), v);
            }
        });
        collectButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends the button's current selected state, which setControls sets from the
                // presenter's fullscreen flag.
                presenter.setFullscreen(collectButton.isSelected());
            }
        });
        vrButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The stack is captured before the VR screen starts, and this fragment is passed
                // as the caller.
                AccessStack.captureStack();
                VrNavigator.launchVr(VideoContentFragment.this, 0, 0);
            }
        });

        rootView.findViewById(R.id.view_all).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Animation animation = AnimationUtils.loadAnimation(v.getContext(), R.anim.slide_bottom_in);
                episodeListPanel.setVisibility(View.VISIBLE);
                episodeListPanel.startAnimation(animation);
            }
        });
        episodeListCloseView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Animation animation = AnimationUtils.loadAnimation(v.getContext(), R.anim.slide_bottom_out);
                episodeListPanel.startAnimation(animation);
                episodeListPanel.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated with attachToRoot false because the fragment manager adds the
        // returned root itself.
        View rootView = inflater.inflate(R.layout.fragment_video_content, container, false);
        initViews(rootView);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Requests data once the views exist, so the show methods called back can safely use the
        // fields set in initViews.
        presenter.openSection();
    }

    @Override
    public void showDetail(ModuleGroup module) {
        if (null != contentView) {
            contentLayout.removeView(contentView);
        }
        // A null module only clears the old view and adds nothing.
        if (null != module) {
            // The module view is built with the host activity as its context.
            contentView = ModuleFactory.createModuleView(getActivity(), module, -1);
            // If setting the listener throws, the stack trace is printed and the view is still
            // added, without click handling.
            try {
                contentView.getContentModule().setListener(new OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, List<ContentItem> datas, int position) {
                        // Only items whose content is a Show react; any other content type is
                        // ignored.
                        PhotoItem content = datas.get(position).getContent();
                        if (content instanceof Show) {
                            // The chosen Show goes through the DataCache singleton rather than the
                            // Intent, so the started activity must read it from there.
                            DataCache.getInstance().setShow((Show) content);
                            Intent intent = new Intent(view.getContext(), VideoOverviewActivity.class);
                            intent.setAction("cn.obronex.imageviewer.app.video.overviewvideo.VideoOverviewActivity.ACTION_CHANGE_VIDEO");
                            startActivity(intent);
                        }
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            // The top margin is 18 scaled to screen height, which separates the module from the
            // content above it.
            layoutParams.setMargins(0, AutoUtils.getPercentHeightSize(18), 0, 0);
            contentView.setLayoutParams(layoutParams);
            contentLayout.addView(contentView);
        }
    }

    @Override
    public void onResult(OverviewContract.Presenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void showEpisode(String episodeId, String title) {
        // Joins the two values with a slash, e.g. "12" and "Finale" give "12/Finale".
        comicInfoView.setText(episodeId + "/" + title);
    }

    @Override
    public void showError(Throwable error) {

    }

    @Override
    public void showEpisodes(List<Episode> episodes, String episodeId) {
        // A null or empty list leaves the layout, adapters and scroll positions as they were.
        if (null != episodes && !episodes.isEmpty()) {
            episodeListLayout.setVisibility(View.VISIBLE);
            // 章节列表
            chapterAdapter.setEpisodes(episodes);
            chapterAdapter.selectPart(episodeId);
            // 剧集列表
            episodeAdapter.setEpisodes(episodes);
            episodeAdapter.selectEpisode(episodeId);
            // SCROLL
            chapterListView.scrollToPosition(chapterAdapter.indexOfEpisode(episodeId));
            episodeListView.scrollToPosition(episodeAdapter.indexOfEpisode(episodeId));
        }
    }

    @Override
    public void setControls(boolean canFullscreen, boolean isFullscreen) {
        // The button may be null if this is called before onCreateView has run.
        if (null != collectButton) {
            if (canFullscreen) {
                collectButton.setSelected(isFullscreen);
            } else {
                // When fullscreen is not allowed, the button is disabled and its selected state is
                // left unchanged.
                collectButton.setEnabled(false);
            }
        }
    }

    @Override
    public void showTitle(String title) {
        // Eight leading spaces indent the first line of the description.
        descriptionView.setText(String.format("        %s", title));
    }

    @Override
    public void showLoadError(Throwable error) {

    }

    @Override
    public void showImage(String imageId) {
        // The two adapters treat null differently: selectPart stores it and clears the highlight,
        // while selectEpisode ignores it and keeps the old one.
        chapterAdapter.selectPart(imageId);
        episodeAdapter.selectEpisode(imageId);
        chapterListView.scrollToPosition(chapterAdapter.indexOfEpisode(imageId));
        episodeListView.scrollToPosition(episodeAdapter.indexOfEpisode(imageId));
    }

    @Override
    public void showMessage(String message) {
        titleView.setText(message);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fragment asks to take part in the options menu; it defines no menu callbacks of its
        // own.
        setHasOptionsMenu(true);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (null != presenter) {
            // Runs only if a presenter was ever delivered, so a view destroyed before onResult
            // does not throw.
            presenter.getSection();
        }
    }

    /**
     * Backs the vertical panel list; rows show episode titles, and the row whose id equals
     * selectedId is drawn selected.
     */
    private class EpisodeListAdapter extends RecyclerView.Adapter {

        private List<Episode> episodes;
        private String selectedId;

        public void setEpisodes(List<Episode> episodes) {
            // The caller's list is kept as given, not copied, and a null list makes the item count
            // 0.
            this.episodes = episodes;
            notifyDataSetChanged();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View root = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_list, parent, false);
            return new EpisodeViewHolder(root);
        }

        @Override
        public int getItemCount() {
            // A null list counts as empty, so the RecyclerView can bind before setEpisodes is
            // called.
            return (null == episodes) ? 0 : episodes.size();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            Episode episode = episodes.get(position);
            if (holder instanceof EpisodeViewHolder) {
                ((EpisodeViewHolder) holder).bind(episode);
            }
        }

        private void selectEpisode(String episodeId) {
            // A null id keeps the previous selection instead of clearing it.
            if (episodeId != null) {
                selectedId = episodeId;
                notifyDataSetChanged();
            }
        }

        /**
         * Returns the first index with a matching id, or 0 if there is none, so "not found" and
         * "found at 0" give the same result. For example, ids [a, b, c] with c give 2, and with z
         * give 0.
         */
        private int indexOfEpisode(String episodeId) {
            int index = 0;
            if (episodeId == null || episodes == null || episodes.isEmpty()) {
                return index;
            }
            for (int i = 0; i < episodes.size(); i++) {
                Episode episode = episodes.get(i);
                if (episodeId.equals(episode.getEpisodeId())) {
                    return i;
                }
            }
            return index;
        }

        class EpisodeViewHolder extends RecyclerView.ViewHolder {

            private TextView titleView;

            public EpisodeViewHolder(View itemView) {
                super(itemView);
                AutoUtils.auto(itemView);
                titleView = (TextView) itemView.findViewById(R.id.text);
            }

            public void bind(final Episode episode) {
                titleView.setText(episode.getTitle());
                titleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Writes the adapter's shared selectedId, so the new choice persists when
                        // other rows are rebound.
                        selectedId = episode.getEpisodeId();
                        if (selectedId != null) {
                            // Looks up the first episode in the list with this id and reports that
                            // one to the presenter; a null id reports nothing and redraws nothing.
                            for (int i = 0; i < episodes.size(); i++) {
                                Episode entity = episodes.get(i);
                                if (selectedId.equals(entity.getEpisodeId())) {
                                    presenter.selectEpisode(entity.getEpisodeId(), entity.getTitle());
                                    break;
                                }
                            }
                            // Rebinds every row so the old highlight clears and the new one shows.
                            EpisodeListAdapter.this.notifyDataSetChanged();
                        }
                    }
                });
                // The selected state is computed at bind time, so only a rebind changes a row's
                // highlight.
                titleView.setSelected(selectedId != null && selectedId.equals(episode.getEpisodeId()));
            }
        }
    }

    /**
     * Backs the horizontal part strip; it binds from visibleEpisodes, a copy of the list, but
     * click lookups walk the original episodes list.
     */
    private class PartListAdapter extends RecyclerView.Adapter {

        private List<Episode> episodes;
        private List<Episode> visibleEpisodes;
        private String selectedId;
        private int maxTitleLength;

        public void setEpisodes(List<Episode> episodes) {
            // A null list is ignored and the current parts are kept, unlike EpisodeListAdapter,
            // which would become empty.
            if (null == episodes) {
                return;
            }
            this.episodes = episodes;
            int max = 0;
            for (int i = 0; i < this.episodes.size(); i++) {
                Episode episode = this.episodes.get(i);
                // Finds the longest title, e.g. titles of 3 and 16 characters give 16; later
                // holders get 16 / 7 = 2 minimum lines.
                if (episode.getTitle().length() > max) {
                    max = episode.getTitle().length();
                }
            }
            maxTitleLength = max;
            // The ArrayList copy fixes the item count at this moment, so later changes to the
            // caller's list do not change what is bound.
            this.visibleEpisodes = new ArrayList<>(this.episodes);
            notifyDataSetChanged();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createPartViewHolder(parent, viewType);
        }

        @Override
        public int getItemCount() {
            return (null == visibleEpisodes) ? 0 : visibleEpisodes.size();
        }

        public void selectPart(String episodeId) {
            // Unlike selectEpisode, a null id is stored and clears every highlight.
            selectedId = episodeId;
            notifyDataSetChanged();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // Each holder comes from createPartViewHolder, so the cast always matches.
            bindPart((PartViewHolder) holder, position);
        }

        public void bindPart(PartViewHolder holder, int position) {
            final Episode episode = visibleEpisodes.get(position);
            holder.titleView.setText(episode.getTitle());
            if (selectedId != null && selectedId.equals(episode.getEpisodeId())) {
                holder.titleView.setSelected(true);
            } else {
                holder.titleView.setSelected(false);
            }

            // A new listener is set on each bind, capturing the episode at this position so a
            // recycled row reports its current part.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectedId = episode.getEpisodeId();
                    if (selectedId != null) {
                        // Searches the full episodes list for the first match and passes it to the
                        // presenter, then redraws all rows to move the highlight.
                        for (int i = 0; i < episodes.size(); i++) {
                            Episode entity = episodes.get(i);
                            if (selectedId.equals(entity.getEpisodeId())) {
                                presenter.selectEpisode(entity.getEpisodeId(), entity.getTitle());
                                break;
                            }
                        }
                        notifyDataSetChanged();
                    }
                }
            });
        }

        public PartViewHolder createPartViewHolder(ViewGroup parent, int viewType) {
            View root = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_video_part_new, parent, false);
            return new PartViewHolder(root);
        }

        /**
         * Searches visibleEpisodes, the list that is actually bound, so the index matches a scroll
         * position; it returns 0 when the id is missing, as in EpisodeListAdapter.
         */
        private int indexOfEpisode(String episodeId) {
            int index = 0;
            if (episodeId == null || visibleEpisodes == null || visibleEpisodes.isEmpty()) {
                return index;
            }
            for (int i = 0; i < visibleEpisodes.size(); i++) {
                Episode episode = visibleEpisodes.get(i);
                if (episodeId.equals(episode.getEpisodeId())) {
                    return i;
                }
            }
            return index;
        }

        class PartViewHolder extends RecyclerView.ViewHolder {

            private TextView titleView;

            public PartViewHolder(View itemView) {
                super(itemView);
                // Applies AutoUtils size scaling to the row before its text view is looked up.
                AutoUtils.autoSize(itemView);
                titleView = (TextView) itemView.findViewById(R.id.text);
                // The minimum line count is read from maxTitleLength when the holder is built, so
                // recycled holders keep the value from the list they were created for, even after
                // setEpisodes changes it.
                titleView.setMinLines(maxTitleLength / 7);
            }
        }
    }

}
