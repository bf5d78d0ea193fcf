/*
 * Screen with a video player above the show's detail content. onCreate reads the show from
 * DataCache, sets up the top bar and posts loadShow. loadShow fetches the show's track off the
 * main thread, wraps it in an OverviewVideoModel, and on the first load creates both presenters
 * and their fragments; on later loads it rebinds the same presenters. Rotation switches fullscreen
 * on and off, swaps the video container's layout params and sets the video presenter's paused
 * flag. Progress is written through the TrackStore in onPause and before onNewIntent switches
 * shows.
 */
package cn.obronex.imageviewer.app.video.overviewvideop;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cn.obronex.imageviewer.R;
import cn.obronex.imageviewer.app.video.VideoPlayer;
import cn.obronex.imageviewer.app.video.overviewvideop.content.OverviewPresenter;
import cn.obronex.imageviewer.app.video.overviewvideop.content.VideoContentFragment;
import cn.obronex.imageviewer.app.video.overviewvideop.presenter.OverviewVideoPresenter;
import cn.obronex.imageviewer.app.video.overviewvideop.presenter.VideoOverviewFragment;
import cn.obronex.imageviewer.base.BaseActivity;
import cn.obronex.imageviewer.bean.ShowTrack;
import cn.obronex.imageviewer.data.DataCache;
import cn.obronex.imageviewer.remote.Show;
import cn.obronex.imageviewer.trackdata.TrackStore;
import cn.obronex.imageviewer.trackdata.TrackStoreImpl;
import cn.obronex.storage.Logger;

import com.umeng.socialize.UMShareAPI;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

public class VideoOverviewActivity extends BaseActivity {

    private RelativeLayout topBar;
    private ImageView backButton;
    private FrameLayout contentContainer;
    private FrameLayout videoContainer;
    /**
     * Portrait params come from the inflated layout in onCreate; the landscape params are built
     * once, on the first rotation to landscape.
     */
    private ViewGroup.LayoutParams portraitLayoutParams;
    private ViewGroup.LayoutParams landscapeLayoutParams;

    private OverviewVideoPresenter videoPresenter;
    private OverviewPresenter detailPresenter;
    private TrackStore progressStore;

    private OverviewVideoModel overviewModel;

    /**
     * Holds the track lookups so onDestroy can cancel any still running.
     */
    private final CompositeDisposable trackDisposables = new CompositeDisposable();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_overview);
        // Keeps the screen on for as long as this window is shown.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);


        final Show show = DataCache.getInstance().getVideoData();
        // Without a show there is nothing to bind, so the activity closes before any view is
        // looked up.
        if (show == null) {
            Logger.debug("show null");
            finish();
            return;
        }

        topBar = (RelativeLayout) findViewById(R.id.top_bar_a1);
        backButton = (ImageButton) topBar.findViewById(R.id.image_button_left);
        backButton.setImageResource(R.drawable.navi_back_def);
        backButton.setVisibility(View.VISIBLE);
        contentContainer = (FrameLayout) findViewById(R.id.content_container);
        videoContainer = (FrameLayout) findViewById(R.id.video_container);

        // Captured before any rotation so portrait can restore exactly the size the layout gave.
        portraitLayoutParams = videoContainer.getLayoutParams();

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        progressStore = new TrackStoreImpl(this);

        // Posting runs loadShow after onCreate returns, once the message queue reaches it.
        topBar.post(new Runnable() {
            @Override
            public void run() {
                loadShow(show);
            }
        });

    }

    private void loadShow(final Show show) {
        // Stores the show being loaded, so anything else that reads DataCache sees this show.
        DataCache.getInstance().setShow(show);

        // Detaches the previous model's listeners right away; the new model exists only once the
        // track arrives.
        if (overviewModel != null) {
            overviewModel.clearListeners();
        }

        progressStore.findTrack(show)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ShowTrack>() {

                    public void onTrackLoaded(ShowTrack track) {
                        overviewModel = new OverviewVideoModel(show, track);

                        // Reuse the existing presenters when switching to another show
                        if (videoPresenter != null && detailPresenter != null) {
                            Logger.error("--------------change video-------------");
                            videoPresenter.bindVideo(show, overviewModel);
                            detailPresenter.bindTrack(show, overviewModel);
                        } else {
                            VideoOverviewFragment videoOverviewFragment = VideoOverviewFragment.newInstance();
                            videoPresenter = new OverviewVideoPresenter(VideoOverviewActivity.this,
                                    videoOverviewFragment,
                                    show,
                                    overviewModel);

                            VideoContentFragment videoContentFragment = VideoContentFragment.newInstance();
                            detailPresenter = new OverviewPresenter(VideoOverviewActivity.this,
                                    videoContentFragment,
                                    show,
                                    overviewModel);


                            // Both fragments are added only on the first load, and later loads
                            // reuse them.
                            getSupportFragmentManager().beginTransaction()
                                    .add(R.id.video_container, videoOverviewFragment)
                                    .add(R.id.content_container, videoContentFragment)
                                    .commit();

                            // Starts in the portrait state; rotation to landscape sets this to
                            // true.
                            videoPresenter.setPaused(false);
                        }

                    }

                    @Override
                    public void onNext(ShowTrack track) {
                        onTrackLoaded(track);
                    }


                    @Override
                    public void onError(Throwable e) {
                        // If the first lookup fails, no model or presenters are created and both
                        // containers stay empty.
                        e.printStackTrace();
                    }

                    @Override
                    public void onComplete() {

                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        // Only this set is kept, so onDestroy can cancel the lookup.
                        trackDisposables.add(d);
                    }
                });
    }

    @Override
    public void finish() {
        super.finish();
    }

    public OverviewVideoPresenter getVideoPresenter() {
        return videoPresenter;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes every activity result on to the Umeng share SDK, so it receives the results of
        // screens it opened.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // isPaused is true after a turn to landscape, so Back first asks for portrait; with the
        // flag false, for example in portrait or before loading ends, Back leaves the screen.
        if (videoPresenter != null && videoPresenter.isPaused()) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            finish();
            // Resets the VideoPlayer got through getInstance after finishing, so it does not keep
            // playing this show.
            VideoPlayer.getInstance(this).reset();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // In landscape the window goes fullscreen, the top bar and content are hidden, and the
        // video container fills the parent.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);

            if (landscapeLayoutParams == null) {
                landscapeLayoutParams = new RelativeLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT);
            }

            topBar.setVisibility(View.GONE);
            contentContainer.setVisibility(View.GONE);
            videoContainer.setLayoutParams(landscapeLayoutParams);
            // Presenters may not exist yet if the track load has not finished or has failed.
            if (videoPresenter != null) {
                videoPresenter.setPaused(true);
            }
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            // Clears the fullscreen flag through the window attributes and also clears
            // LAYOUT_NO_LIMITS, so the status bar and the limits of the layout come back.
            WindowManager.LayoutParams attr = getWindow().getAttributes();
            attr.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
            getWindow().setAttributes(attr);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);

            topBar.setVisibility(View.VISIBLE);
            contentContainer.setVisibility(View.VISIBLE);

            // Restores the params captured in onCreate.
            videoContainer.setLayoutParams(portraitLayoutParams);
            if (videoPresenter != null) {
                videoPresenter.setPaused(false);
            }
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        String action = intent.getAction();
        Logger.debug("action " + action);

        // Both presenters are stopped on every new intent, even one whose action does not match
        // below; only the matching action rebinds them through loadShow.
        if (detailPresenter != null) {
            detailPresenter.stop();
        }

        if (videoPresenter != null) {
            videoPresenter.release();
        }

        // Only this exact action string switches to the show now in DataCache.
        if (action != null && action.equals("cn.obronex.imageviewer.app.video.overviewvideo.VideoOverviewActivity.ACTION_CHANGE_VIDEO")) {
            Show s = DataCache.getInstance().getVideoData();
            Logger.debug("show " + s.getTitle());

            // Store the progress of the current show before switching
            if (overviewModel != null) {
                // Subscribed with no callbacks and no subscribeOn, so its result is dropped and it
                // starts on the calling thread.
                progressStore.hasTrack(overviewModel.getTrack()).subscribe();
            }

            loadShow(s);
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
        if (overviewModel != null) {
            // Writes the current track each time the activity leaves the foreground, so progress
            // survives the app being closed.
            progressStore.hasTrack(overviewModel.getTrack()).subscribe();
        }

    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels pending track lookups, so onTrackLoaded cannot create presenters after
        // destruction.
        trackDisposables.clear();
        if (overviewModel != null) {
            // Drops the listeners so the model no longer calls into the presenters of this
            // activity.
            overviewModel.clearListeners();
        }
    }
}
