/*
 * Shows one comic's detail screen and forwards every user action to a ComicContract.Presenter that
 * is handed in through onResult. onViewCreated asks the presenter to openSection, and the
 * presenter then fills the view through showChapter, showTitle, showChapters and showTrack; a
 * chapter-load failure arrives as hideLoading, which turns the text cover into a retry button. Two
 * adapters share the chapter list: a horizontal strip and a vertical sheet (PageListAdapter). Both
 * receive the same ComicTrack so each can highlight and scroll to the last-read chapter. onResume
 * asks for a fresh track and collect state, and onPause hands control to presenter.getSection.
 */
package cn.obronex.imageviewer.app.comic;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.obronex.api.image.Image;
import cn.obronex.imageviewer.R;
import cn.obronex.imageviewer.app.gallery.ImageGalleryActivity;
import cn.obronex.imageviewer.app.gallery.comic.ComicGallery;
import cn.obronex.imageviewer.base.BaseFragment;
import cn.obronex.imageviewer.bean.ComicTrack;
import cn.obronex.imageviewer.config.ImageLoader;
import cn.obronex.imageviewer.data.DataCache;
import cn.obronex.imageviewer.comic.remote.Chapter;
import cn.obronex.imageviewer.vr.AccessStack;
import cn.obronex.imageviewer.vr.VrNavigator;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;
import io.reactivex.disposables.CompositeDisposable;

/**
 * Detail screen for one comic: cover, title, source/author line, a description sheet, a horizontal
 * chapter strip and a full chapter sheet. All content arrives through presenter callbacks.
 * setPresenter must run before the view is created, because onViewCreated calls openSection
 * straight away.
 */
public class ComicFragment extends BaseFragment implements ComicContract.View2 {

    /**
     * Request code for the gallery started from a chapter tap; onActivityResult reacts only to
     * this code combined with RESULT_OK.
     */
    private static final int REQUEST_CODE_GALLERY = 110;

    private FrameLayout loadingLayout;
    private FrameLayout textCoverLayout;
    private RelativeLayout descriptionLayout;
    private TextView descriptionText;
    private ImageView descriptionCloseButton;

    private RelativeLayout chapterListLayout;
    private RecyclerView chapterListView;
    private PageListAdapter chapterListAdapter;
    private ImageView chapterListCloseButton;

    private ImageView backButton;

    private ImageView vrButton;

    private LinearLayout contentLayout;
    private SimpleDraweeView coverView;
    private TextView titleView;

    private LinearLayout shareLayout;
    private LinearLayout collectLayout;

    private RecyclerView chapterRecyclerView;
    private ChapterListAdapter chapterAdapter;

    private TextView comicInfoView;
    private ImageView descriptionEnterView;
    private TextView descriptionPreview;

    /**
     * Set only through onResult; listeners and lifecycle callbacks below dereference it, so it
     * must be non-null before onViewCreated runs.
     */
    private ComicContract.Presenter presenter;

    private GifImageView loadingGif;

    public ComicFragment() {

    }

    /**
     * The arguments bundle is left empty; the comic to show is not passed through it.
     */
    public static ComicFragment newInstance() {
        Bundle arguments = new Bundle();
        ComicFragment fragment = new ComicFragment();
        fragment.setArguments(arguments);

        return fragment;
    }

    private void initViews(View rootView) {
        loadingLayout = rootView.findViewById(R.id.fl_loading);
        // Setting a click listener, even a null one, makes the overlay clickable, so it swallows
        // taps meant for the content beneath while loading.
        loadingLayout.setOnClickListener(null);
        // The loading animation is prepared and started here because openSection shows this
        // overlay as soon as the view is created.
        loadingGif = loadingLayout.findViewById(R.id.gif_loading);
        ((GifDrawable) loadingGif.getDrawable()).a(0);
        ((GifDrawable) loadingGif.getDrawable()).start();
        textCoverLayout = rootView.findViewById(R.id.fl_text_cover);
        // Same tap-swallowing as the loading overlay; hideLoading later replaces this listener
        // with a retry handler.
        textCoverLayout.setOnClickListener(null);

        descriptionLayout = rootView.findViewById(R.id.rl_description);
        descriptionText = descriptionLayout.findViewById(R.id.description);
        // The size is given in raw pixels, computed by the auto-layout helper from a height-based
        // value so it scales with the screen.
        descriptionText.setTextSize(TypedValue.COMPLEX_UNIT_PX, com.zhy.autolayout.utils.AutoUtils.getPercentHeightSize(27));
        descriptionCloseButton = rootView.findViewById(R.id.description_close);

        chapterListLayout = rootView.findViewById(R.id.rl_list);
        chapterListView = chapterListLayout.findViewById(R.id.recyclerView);
        // The full chapter sheet is a vertical list, unlike the horizontal strip set up further
        // down.
        chapterListView.setLayoutManager(new LinearLayoutManager(getActivity()));
        chapterListAdapter = new PageListAdapter();
        chapterListView.setAdapter(chapterListAdapter);
        chapterListCloseButton = chapterListLayout.findViewById(R.id.list_close);

        // The back arrow sits inside the included top bar, so it is looked up through that
        // container.
        backButton = (ImageButton) rootView.findViewById(R.id.top_bar_a1).findViewById(R.id.image_button_left);
        backButton.setImageResource(R.drawable.navi_back_def);
        backButton.setVisibility(View.VISIBLE);

        vrButton = (ImageButton) rootView.findViewById(R.id.float_vr);

        contentLayout = rootView.findViewById(R.id.ll_content);
        titleView = rootView.findViewById(R.id.tv_title);
        coverView = rootView.findViewById(R.id.iv_cover);
        comicInfoView = rootView.findViewById(R.id.tv_comic_info);
        descriptionEnterView = rootView.findViewById(R.id.iv_description_enter);
        descriptionPreview = rootView.findViewById(R.id.tv_description_text);

        shareLayout = rootView.findViewById(R.id.ll_share);
        collectLayout = rootView.findViewById(R.id.ll_collect);

        chapterRecyclerView = rootView.findViewById(R.id.rv_chapter_list);
        chapterRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        chapterAdapter = new ChapterListAdapter(this);
        chapterRecyclerView.setAdapter(chapterAdapter);

        // Listeners are bound last because they reference the fields assigned above.
        bindListeners(rootView);
    }

    private void bindListeners(View rootView) {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });
        vrButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AccessStack.captureStack();
                VrNavigator.launchVr(ComicFragment.this, 0, 0);
            }
        });

        collectLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button's selected state mirrors the stored collected flag set in
                // setRefreshing, so passing it tells the presenter which way to toggle: selected
                // removes the comic, unselected adds it.
                presenter.setLoading(collectLayout.isSelected());
            }
        });

        // Shared by the arrow, the preview text and a larger tap area, so all three toggle the
        // same description sheet.
        View.OnClickListener descriptionClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (descriptionLayout.getVisibility() == View.VISIBLE) {
                    // Closing goes through the close button's own listener so the hide animation
                    // is defined in one place.
                    descriptionCloseButton.callOnClick();
                } else {
                    Animation animation = AnimationUtils.loadAnimation(v.getContext(), R.anim.slide_bottom_in);
                    descriptionLayout.setVisibility(View.VISIBLE);
                    descriptionLayout.startAnimation(animation);
                }
            }
        };

        descriptionCloseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Animation animation = AnimationUtils.loadAnimation(v.getContext(), R.anim.slide_bottom_out);
                // The slide-out animation is started before the sheet is marked GONE.
                descriptionLayout.startAnimation(animation);
                descriptionLayout.setVisibility(View.GONE);
            }
        });

        descriptionEnterView.setOnClickListener(descriptionClickListener);
        descriptionPreview.setOnClickListener(descriptionClickListener);
        rootView.findViewById(R.id.description_click_range).setOnClickListener(descriptionClickListener);

        shareLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sharing is delegated to the presenter with the host activity and the tapped
                // view, both of which it passes to its share popup.
                presenter.onItemClick(getActivity(), v);
            }
        });
        // Opens the full chapter sheet with the same slide-in used by the description sheet.
        rootView.findViewById(R.id.view_all).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Animation animation = AnimationUtils.loadAnimation(v.getContext(), R.anim.slide_bottom_in);
                chapterListLayout.setVisibility(View.VISIBLE);
                chapterListLayout.startAnimation(animation);
            }
        });
        chapterListCloseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Animation animation = AnimationUtils.loadAnimation(v.getContext(), R.anim.slide_bottom_out);
                chapterListLayout.startAnimation(animation);
                chapterListLayout.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_comic, container, false);
        initViews(rootView);
        return rootView;
    }

    @Override
    public void showLoading() {
        // Showing the loader also hides the error cover, so a retry moves the screen from the
        // error state back to loading.
        textCoverLayout.setVisibility(View.GONE);
        loadingLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Returning from the gallery with RESULT_OK reloads the track so both chapter lists
        // highlight the chapter just read.
        if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_CODE_GALLERY) {
            presenter.refresh();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Starts the comic load as soon as the views exist; presenter must already be set or this
        // throws.
        presenter.openSection();
    }

    @Override
    public void showChapter(Image coverImage, String title) {
        // Despite its name, this callback fills the cover image and title.
        ImageLoader.setSourceImage(coverView, coverImage);
        titleView.setText(title);
    }

    @Override
    public void onResult(ComicContract.Presenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void showTrack(ComicTrack track) {
        // Both adapters get the same track, then each reports the index of its last-read chapter
        // so its list can scroll there, falling back to 0.
        chapterAdapter.updateTrack(track);
        chapterRecyclerView.scrollToPosition(chapterAdapter.getSelectedPosition());
        chapterListAdapter.setTrack(track);
        chapterListView.scrollToPosition(chapterListAdapter.findSelectedIndex());
    }

    /**
     * Receives the serial status and latest-chapter text from the presenter but displays nothing.
     */
    @Override
    public void showGallery(String info, String time) {

    }

    @Override
    public void showTitle(String author, String source, String description) {
        // Source comes before author; for example, source S with the presenter's author line "A /
        // x|y" gives "S/A / x|y".
        comicInfoView.setText(source + "/" + author);
        descriptionText.setText(description);
    }

    /**
     * Detail-load failures arrive here and are not shown; only chapter-load failures reach
     * hideLoading.
     */
    @Override
    public void showError(Throwable e) {

    }

    @Override
    public void showChapters(List<Chapter> chapters) {
        ((GifDrawable) loadingGif.getDrawable()).c();
        // Both lists receive the same List instance, and the overlays are hidden only after the
        // data is in place.
        chapterAdapter.setChapters(chapters);
        chapterListAdapter.setChapters(chapters);
        loadingLayout.setVisibility(View.GONE);
        textCoverLayout.setVisibility(View.GONE);
    }

    @Override
    public void setRefreshing(boolean loading) {
        // Despite the name, this carries the collected flag: selected means the comic is in the
        // collection, and the collect listener reads it back.
        collectLayout.setSelected(loading);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    /**
     * Called when the chapter load fails. Instead of hiding anything, it turns the text cover into
     * an error message whose tap restarts the whole load.
     */
    @Override
    public void hideLoading() {
        ((GifDrawable) loadingGif.getDrawable()).c();
        textCoverLayout.setVisibility(View.VISIBLE);
        TextView text = textCoverLayout.findViewById(R.id.text);
        text.setText("获取漫画数据失败,点击重试");
        // Each failure installs a fresh listener, replacing the null one set in initViews.
        textCoverLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A retry repeats the initial sequence: show the loader, restart its animation,
                // then call openSection.
                showLoading();
                ((GifDrawable) loadingGif.getDrawable()).start();
                presenter.openSection();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every return to the screen, including after the gallery, so the track and
        // collect state are reloaded each time.
        presenter.refresh();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Despite its name, getSection cancels the presenter's pending requests and saves the
        // current track.
        presenter.getSection();
    }

    /**
     * Vertical full-chapter sheet. It keeps its own lastChapterId, which starts from the track and
     * is then overwritten by taps, so a tap moves the highlight even before a new track arrives.
     */
    private class PageListAdapter extends RecyclerView.Adapter {

        private ComicTrack track;
        private String lastChapterId;
        private List<Chapter> chapters;
        private boolean loading;
        private CompositeDisposable disposables = new CompositeDisposable();

        private void setTrack(ComicTrack track) {
            // A null track is ignored, keeping any earlier track and selection.
            if (track != null) {
                this.track = track;
                // Only a non-null id replaces lastChapterId, so a chapter chosen by tap survives a
                // track that carries none.
                if (this.track.getLastChapterId() != null) {
                    lastChapterId = this.track.getLastChapterId();
                }
                notifyDataSetChanged();
            }
        }

        /**
         * Linear search for the chapter whose id equals lastChapterId. It returns 0 when there is
         * no track, no chapters or no match; for example, ids [a, b, c] with lastChapterId b give
         * 1.
         */
        private int findSelectedIndex() {
            int selectedIndex = 0;
            if (track == null || getItemCount() <= 0) {
                return selectedIndex;
            }

            for (int i = 0; i < chapters.size(); i++) {
                Chapter chapter = chapters.get(i);
                if (lastChapterId != null && lastChapterId.equals(chapter.getChapterId())) {
                    selectedIndex = i;
                    break;
                }
            }

            return selectedIndex;
        }

        @Override
        public int getItemCount() {
            // A null list, as before showChapters runs, counts as empty.
            return chapters == null ? 0 : chapters.size();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            Chapter chapter = chapters.get(position);
            if (holder instanceof PageViewHolder) {
                ((PageViewHolder) holder).bind(chapter);
            }
        }

        public void setChapters(List<Chapter> chapters) {
            this.chapters = chapters;
            notifyDataSetChanged();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_list, parent, false);
            return new PageViewHolder(itemView);
        }

        class PageViewHolder extends RecyclerView.ViewHolder {

            private TextView titleView;

            public PageViewHolder(View itemView) {
                super(itemView);
                // Scales the item's dimensions with the auto-layout helper before its child views
                // are read.
                com.zhy.autolayout.utils.AutoUtils.auto(itemView);
                titleView = itemView.findViewById(R.id.text);
            }

            public void bind(final Chapter chapter) {
                titleView.setText(chapter.getTitle());
                titleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (loading) {
                            disposables.clear();
                        }
                        // Reading resumes at the track's last image only when the tapped chapter
                        // is the one last read; any other chapter opens at image 0.
                        int readIndex = 0;
                        if (lastChapterId != null && lastChapterId.equals(chapter.getChapterId())) {
                            readIndex = track == null ? 0 : track.getLastImageInChapter();
                        }
                        // The tapped chapter becomes the selection at once; a chapter with a null
                        // id sets lastChapterId to null and opens nothing.
                        lastChapterId = chapter.getChapterId();
                        if (lastChapterId != null) {
                            // Starts at the last index and keeps the last position whose id
                            // matches, because the loop does not stop early; ids [a, b, c] with b
                            // tapped give 1.
                            int chapterIndex = chapters.size() - 1;

                            for (int i = 0; i < chapters.size(); i++) {
                                Chapter chapter = chapters.get(i);
                                if (lastChapterId.equals(chapter.getChapterId())) {
                                    chapterIndex = i;
                                }
                            }

                            // Gallery state travels through DataCache, and the intent below
                            // carries no extras, so the cache must be filled before the activity
                            // starts.
                            ComicGallery gallery = new ComicGallery(DataCache.getInstance().getComicItem(),
                                    chapterIndex, readIndex);
                            DataCache.getInstance().setGallery(gallery);
                            Intent intent = new Intent(ComicFragment.this.getActivity(), ImageGalleryActivity.class);
                            // Started for a result so onActivityResult can reload the track when
                            // the gallery returns.
                            ComicFragment.this.startActivityForResult(intent, REQUEST_CODE_GALLERY);
                            // Rebinds all rows so the highlight moves to the tapped chapter.
                            PageListAdapter.this.notifyDataSetChanged();
                        }
                    }
                });
                // Any row whose chapter id equals lastChapterId is shown as selected.
                titleView.setSelected(lastChapterId != null && lastChapterId.equals(chapter.getChapterId()));
            }
        }
    }
}
