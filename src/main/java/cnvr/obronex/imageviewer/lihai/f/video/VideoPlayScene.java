/*
 * Plays one video item on a shared VR video piece and moves on to the next one when it ends.
 * onStart takes the player piece from the scene controller and resolves what to play from the
 * parent's video data: a ready source, a local video, or a Show whose info and episodes are loaded
 * on a background thread before an episode is picked by title or by the stored track.
 * startPlayback then binds the chosen FullVideo to the piece, sets flip, stereo and projection
 * from the video type, and wires the pick listeners. playerListener swaps the play and pause
 * icons, shows and hides the loading sprite, and on the end state calls playNextEpisode, which
 * plays queued videos first, then the next episode, and otherwise switches to page 6. setRunScene
 * must run before onStart, because it creates the two stores that onStart, startPlayback and
 * refreshFrame use; refreshFrame resets the state, saves the show track and disposes the episode
 * stream.
 */
package cnvr.obronex.imageviewer.lihai.f.video;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import io.reactivex.Observer;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableEmitter;

import cn.obronex.api.net.FlaggedVideo;
import cn.obronex.api.net.FullVideo;
import cn.obronex.api.net.FullVideoWrapper;
import cn.obronex.api.net.SizedVideo;
import cn.obronex.api.net.Video;
import cn.obronex.api.net.VideoUtil;
import cn.obronex.imageviewer.app.video.StreamUrlResolver;
import cn.obronex.imageviewer.bean.LocalVideo;
import cn.obronex.imageviewer.bean.ShowTrack;
import cn.obronex.imageviewer.bean.VideoSource;
import cn.obronex.imageviewer.data.PhotoItem;
import cn.obronex.imageviewer.remote.DetailResult;
import cn.obronex.imageviewer.remote.Episode;
import cn.obronex.imageviewer.remote.EpisodeResult;
import cn.obronex.imageviewer.remote.Show;
import cn.obronex.imageviewer.remote.VideoResult;
import cn.obronex.imageviewer.trackdata.RecordStore;
import cn.obronex.imageviewer.trackdata.RecordStoreImpl;
import cn.obronex.imageviewer.trackdata.TrackStore;
import cn.obronex.imageviewer.trackdata.TrackStoreImpl;
import cn.obronex.storage.Logger;
import cn.obronex.vr.control.ComponentRegistry;
import cn.obronex.vr.control.SceneStack;
import cn.obronex.vr.chartlet.Chartlet;
import cn.obronex.vr.chartlet.IndexedModel;
import cn.obronex.vr.video.player.VideoListener;
import cn.obronex.vr.video.player.VideoTexturePlayer;
import cn.obronex.vr.runscene.SceneNode;
import cn.obronex.vr.runscene.intf.SceneHost;
import cn.obronex.vr.runscene.node.ModelNode;
import cn.obronex.vr.runscene.node.Pickable;
import cn.obronex.vr.runscene.scheduler.SchedulerHolder;

import cnvr.obronex.imageviewer.vrscene.StatisticsTracker;
import cnvr.obronex.imageviewer.lihai.stage.ImageViewerScene;
import cnvr.obronex.imageviewer.lihai.scene.PageManager;
import cnvr.obronex.imageviewer.lihai.piece.PieceHub;
import cnvr.obronex.imageviewer.lihai.d.pages.ContentPiece;
import cnvr.obronex.imageviewer.lihai.scene3.PageScene;
import cnvr.obronex.imageviewer.lihai.render.GameConfig;
import cnvr.obronex.imageviewer.lihai.render.SceneBinder;

import vr.obronex.runscene.controller.SceneRenderer;

import java.io.IOException;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;
import java.util.Stack;

/**
 * The parent HeadTrackingScene supplies getVideoData(), which holds the title, the stored duration
 * and the source used here. Every deferred start checks that the current scene's class is exactly
 * HeadTrackingScene before it calls startPlayback.
 */
public class VideoPlayScene extends PageScene<HeadTrackingScene> {

    /**
     * The scene controller's videoPartPiece, assigned in onStart; showLoading, hideLoading,
     * startPlayback and refreshFrame dereference it, so none of them may run before onStart.
     */
    private ContentPiece player;
    /**
     * One-shot flag, set in startPlayback when the stored duration is 0 and cleared by the next
     * onVideoSizeChanged.
     */
    private boolean skipSeek = false;
    /**
     * Last mode passed to onModeChanged, returned unchanged by getState.
     */
    private int index;
    /**
     * Handle of the Show episode stream from onStart. refreshFrame calls dispose() on it while isDisposed() is
     * false.
     */
    private Disposable subscription;
    /**
     * Created in setRunScene; only startPlayback uses it, and only when the start position is -1.
     */
    private RecordStore durationLoader;
    /**
     * Created in setRunScene; onStart reads the last episode of a show with no title from it, and
     * refreshFrame passes it the track to save.
     */
    private TrackStore trackStore;

    VideoPlayScene(HeadTrackingScene parent) {
        super(parent);
    }

    /**
     * The item being played, set by onStart, playEpisode, the stream URL callbacks and the queue.
     * refreshFrame clears it, and startPlayback does nothing but show loading while it is null.
     */
    private FullVideo video;
    /**
     * Taken from the video data's duration in startPlayback. The value -1 means it is filled in
     * from the record store, and onVideoSizeChanged resets it to 0 once it has been handled.
     */
    private long startPosition;
    /**
     * Starts true and refreshFrame sets it back to true; startPlayback's type switch, the local
     * video check and the show path overwrite it. While it is true the pick targets are disabled
     * and the root pick listener ignores picks, and it is passed as the flag of switchPage(6,
     * ...).
     */
    boolean autoPlay = true;
    /**
     * FIFO queue filled by enqueue and drained by playNextEpisode before any next-episode lookup;
     * null until the first enqueue and after refreshFrame.
     */
    private LinkedList<FullVideo> pendingVideos;

    /**
     * Returns the episode whose id equals id, or null if none matches. With a null id it takes the
     * first episode, which throws on an empty list. createPage is called with id before the
     * search, so callers that fall back to the first episode create the page for that episode
     * again.
     */
    private Episode findEpisode(List<Episode> episodes, String id) {
        VideoSceneData data = getScene().getVideoData();
        if(id==null) {
            Episode episode = episodes.get(0);
            data.createPage(episode.getEpisodeId());
            return episode;
        } else {
            data.createPage(id);
            for (int i = 0; i < episodes.size(); i++) {
                if (id.equals(episodes.get(i).getEpisodeId())) {
                    return episodes.get(i);
                }
            }
            return null;
        }
    }

    /**
     * Takes the last entry of the quality list and the first video for that quality; for example,
     * qualities [1, 2, 3] select quality 3, and an empty list throws. An unprepared episode is
     * prepared synchronously here, so this blocks, and both callers run it inside observables
     * subscribed on a new thread. A failed result throws with its message, which ends in onStart's
     * onError or in playNextEpisode's stream. Playback is then posted to the UI thread and starts
     * only if the run scene is still set and a HeadTrackingScene is current by the time it runs.
     */
    private void playEpisode(Episode episode) throws Exception{
        if(episode.isVideoPrepared()) {
            List<Integer> qualities = episode.getQualities();
            Integer bestQua = qualities.get(qualities.size()-1);
            video = episode.getVideosByQuality(bestQua).get(0);
        } else {
            VideoResult videoResult = episode.prepare();
            if(videoResult.isSuccess()) {
                List<Integer> qualities = videoResult.getQualities();
                Integer bestQua = qualities.get(qualities.size()-1);
                video = videoResult.getVideos().get(bestQua).get(0);
            } else {
                Logger.error("视频数据获取失败");
                throw new Exception(videoResult.message);
            }
        }

        getRunScene().postOnUi(new Runnable() {
            @Override
            public void run() {
                if (getRunScene() != null) {
                    if(SceneStack.getInstance().getCurrentScene().getClass() == HeadTrackingScene.class) {
                        try {
                            startPlayback();
                        } catch (IOException e) {
                            e.printStackTrace();
                            showLoadError();
                        }
                    }
                }
            }
        });
    }

    /**
     * A pick with pointer 0 on the chartlet switches to page 2 only when more than 2000 ms have
     * passed since the detail page's lastActionTime and the page manager is not active; a pick
     * 1500 ms after the last action is ignored. Every indexed model is disabled and made
     * non-renderable, so only the chartlet draws and takes picks.
     */
    private void setupPlayer(ContentPiece p) {
        p.getChartlet().setListener(new Pickable.PickListener() {
            @Override
            public void callBack(Pickable pickable, int pointerId) {
                switch (pointerId) {
                    case 0:
                        PageManager ms = ImageViewerScene.getModelManager();
                        if(System.currentTimeMillis() - ms.getDetailPage().lastActionTime > 2000
                                && !ms.isActive()) {
                            ms.switchPage(2, false);
                        }
                        break;
                    default:
                        break;
                }
            }
        });
        // All models of the shared piece are turned off here, so anything else that shows them
        // must turn them back on itself.
        for (IndexedModel indexedModel : p.getModels()) {
            indexedModel.setEnabled(false);
            indexedModel.setRenderable(false);
        }
        p.getChartlet().setEnabled(true);
        p.getChartlet().setRenderable(true);
        p.setRender(true);
    }

    /**
     * Called when the player reports state 4. A stream that emits true means something was started
     * or queued, and its consumer returns; false switches to page 6 with autoPlay as the flag, for
     * example false when the title matches the last episode.
     */
    private void playNextEpisode() {
        final PhotoItem item = getScene().getVideoData().getVideoSource();

        // The second branch runs only when the queue is null or empty, the item is a Show, and its
        // source equals the checked literal; a non-empty queue always goes through the first
        // branch.
        if((pendingVideos!=null && !pendingVideos.isEmpty()) || !(item instanceof Show)
                || !((Show) item).getSource().equals("show_pptv")) {
            Observable.create(new ObservableOnSubscribe<Boolean>() {
                @Override
                public void subscribe(ObservableEmitter<Boolean> e) throws Exception {
                    if(pendingVideos!=null && !pendingVideos.isEmpty()) {
                        // The queued video is started on the UI thread. If it fails to start,
                        // the end page opens as if nothing followed.
                        getRunScene().postOnUi(new Runnable() {
                            @Override
                            public void run() {
                                // The queue is checked again here because refreshFrame sets it to
                                // null and can run before this runnable does.
                                if(pendingVideos==null || pendingVideos.isEmpty()) {
                                    return;
                                }
                                // poll takes the oldest entry, so videos play in the order they
                                // were passed to enqueue.
                                video = pendingVideos.poll();
                                try {
                                    startPlayback();
                                } catch (IOException e1) {
                                    e1.printStackTrace();
                                    ImageViewerScene.getModelManager().switchPage(6, autoPlay);
                                }
                            }
                        });
                        // True is emitted as soon as the start is posted, so the consumer never
                        // switches pages for the queue path; if the start fails, the catch above
                        // switches to page 6 itself.
                        e.onNext(true);
                        return;
                    } else if(item instanceof Show) {
                        // The loading sprite is shown from the new thread here and hidden in the
                        // consumer below, which runs on SchedulerHolder's scheduler.
                        showLoading();
                        List<Episode> episodes;
                        if(((Show) item).isEpisodesPrepared()) {
                            episodes = ((Show) item).getEpisodes();
                        }else{
                            EpisodeResult episodeResult = ((Show) item).prepareEpisodes();
                            if(episodeResult.isSuccess()) {
                                episodes = episodeResult.getEpisodes();
                            } else {
                                throw new Exception(episodeResult.message);
                            }
                        }
                        // The next episode is the one after the entry whose id equals the current
                        // title. With ids [a, b, c], title b plays c; title c, or a title that
                        // matches no id, leaves the loop and emits false.
                        String name = getScene().getVideoData().getTitle();
                        for(int i = 0; i < episodes.size(); i++) {
                            if(name.equals(episodes.get(i).getEpisodeId()) && i+1 < episodes.size()) {
                                final Episode nextEpisode = episodes.get(i+1);
                                // createPage gets the next episode's id before playEpisode runs,
                                // the same order findEpisode uses.
                                getScene().getVideoData().createPage(nextEpisode.getEpisodeId());
                                playEpisode(nextEpisode);
                                e.onNext(true);
                                return;
                            }
                        }
                    }
                    // Reached for a Show with no following episode, or for an item that is not a
                    // Show when nothing is queued.
                    e.onNext(false);
                }
            }).subscribeOn(Schedulers.newThread())
                    .observeOn(SchedulerHolder.getScheduler())
                    .subscribe(new Consumer<Boolean>() {
                        @Override
                        public void accept(Boolean b) throws Exception {
                            // hideLoading runs for both outcomes; a started episode shows the
                            // sprite again through startPlayback.
                            hideLoading();
                            if(b) {
                                return;
                            }
                            // The two calls differ only in the flag, which is the value of
                            // autoPlay.
                            if(autoPlay) {
                                ImageViewerScene.getModelManager().switchPage(6, true);
                            }else{
                                ImageViewerScene.getModelManager().switchPage(6, false);
                            }
                        }
                    });
        }else{
            // pptv episodes are resolved to a playable url on the main thread
            Observable.create(new ObservableOnSubscribe<Boolean>() {
                @Override
                public void subscribe(final ObservableEmitter<Boolean> e) throws Exception {
                    // On this path the consumer never hides the sprite; it is hidden only in the
                    // stream URL success runnable or in onFailure.
                    showLoading();
                    List<Episode> episodes;
                    if(((Show) item).isEpisodesPrepared()) {
                        episodes = ((Show) item).getEpisodes();
                    }else{
                        EpisodeResult episodeResult = ((Show) item).prepareEpisodes();
                        if(episodeResult.isSuccess()) {
                            episodes = episodeResult.getEpisodes();
                        } else {
                            throw new Exception(episodeResult.message);
                        }
                    }
                    // The lookup of the next episode matches the first branch: the episode after
                    // the one whose id equals the title.
                    VideoSceneData data = getScene().getVideoData();
                    String name = data.getTitle();
                    for(int i = 0; i < episodes.size(); i++) {
                        if(name.equals(episodes.get(i).getEpisodeId()) && i+1 < episodes.size()) {
                            final Episode nextEpisode = episodes.get(i+1);
                            data.createPage(nextEpisode.getEpisodeId());
                            // The stream URL resolver is called from the main looper, and its
                            // callbacks then set video and post the start to the UI.
                            new Handler(Looper.getMainLooper())
                                    .post(new Runnable() {
                                        @Override
                                        public void run() {
                                            StreamUrlResolver.resolve(getRunScene().getContext(), nextEpisode.getExtra(), new StreamUrlResolver.Callback() {
                                                @Override
                                                public void onSuccess(String socketUrl) {
                                                    // The resolved URL is wrapped through
                                                    // VideoUtil.create with 1000 and the episode's
                                                    // extra, and startPlayback then reads this wrapper's
                                                    // video type.
                                                    video = new FullVideoWrapper(VideoUtil.create(Uri.parse(socketUrl), 1000), nextEpisode.getExtra());
                                                    getRunScene().postOnUi(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            hideLoading();
                                                            // Same guard as in playEpisode: playback starts only
                                                            // while the run scene is set and a HeadTrackingScene
                                                            // is current.
                                                            if (getRunScene() != null) {
                                                                if(SceneStack.getInstance().getCurrentScene().getClass() == HeadTrackingScene.class) {
                                                                    try {
                                                                        startPlayback();
                                                                    } catch (IOException e) {
                                                                        e.printStackTrace();
                                                                        showLoadError();
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    });
                                                }

                                                @Override
                                                public void onFailure(Throwable throwable) {
                                                    // A failed resolution hides the sprite and shows
                                                    // page 11 through showLoadError; the page 6 switch
                                                    // does not happen, because true was already emitted.
                                                    hideLoading();
                                                    showLoadError();
                                                    throwable.printStackTrace();
                                                }
                                            });
                                        }
                                    });
                            // True and completion are emitted right after the resolve is posted,
                            // before its result is known.
                            e.onNext(true);
                            e.onComplete();
                            return;
                        }
                    }
                    // Only a title with no following episode reaches this, and the consumer then
                    // switches to page 6.
                    e.onNext(false);
                }
            }).subscribeOn(Schedulers.io())
                    .observeOn(SchedulerHolder.getScheduler())
                    .subscribe(new Consumer<Boolean>() {
                        @Override
                        public void accept(Boolean b) throws Exception {
                            if(b) {
                                return;
                            }
                            if(autoPlay) {
                                ImageViewerScene.getModelManager().switchPage(6, true);
                            }else{
                                ImageViewerScene.getModelManager().switchPage(6, false);
                            }
                        }
                    });
        }
    }

    /**
     * Shows loading and page 2, binds video to the piece, works out the start position, attaches
     * playerListener and the flip flag, then sets stereo and projection from the video type and
     * wires the root chartlet's picks. Every caller catches the IOException and shows page 11
     * through showLoadError.
     */
    private void startPlayback() throws IOException {
        final ContentPiece p = player;
        showLoading();
        ImageViewerScene.getModelManager().switchPage(2, false);

        if (video != null) {
            Video[] videos = video.getVideos();
            p.setVideo(video);
            VideoSceneData data = getScene().getVideoData();
            // A stored duration of 0 writes 0 back, sets skipSeek so the next onVideoSizeChanged
            // keeps startPosition as it is, and posts updateIdleState(false).
            startPosition = data.getDuration();
            if(startPosition==0) {
                data.setDuration(0);
                skipSeek = true;
                getRunScene().postOnUi(new Runnable() {
                    @Override
                    public void run() {
                        ImageViewerScene.getModelManager().getDetailPage().updateIdleState(false);
                    }
                });
            }
            // -1: the start position is read from the record store
            if (startPosition == -1) {
                // The subscribe callback overwrites startPosition with the stored value. No
                // scheduler is set here, so whether it arrives before onVideoSizeChanged depends
                // on the record store.
                durationLoader.insertRecord(video)
                        .subscribe(new Consumer<Long>() {
                            @Override
                            public void accept(Long aLong) throws Exception {
                                startPosition = aLong;
                            }
                        });
            }

            ((VideoTexturePlayer)p.getPlayer()).setListener(playerListener);
            // Only the first video decides the flip; an empty array keeps whatever flip the
            // previous video set.
            if (videos.length != 0) {
                Video source = videos[0];
                if(source instanceof FlaggedVideo) {
                    ((VideoTexturePlayer)p.getPlayer()).setFlipped(((FlaggedVideo) source).isEnabled());
                }else {
                    ((VideoTexturePlayer)p.getPlayer()).setFlipped(false);
                }
            }

            // the video type decides stereo, projection mode and auto play
            boolean stereo;
            int projectionMode;
            // Example: type 1003 gives mono, projection mode 3 and autoPlay true, while type 1006
            // gives stereo, mode 2 and autoPlay false.
            switch (video.getVideoType()) {
                case -1:
                    stereo = false;
                    projectionMode = 0;
                    autoPlay = false;
                    break;
                case 1000:
                    stereo = false;
                    projectionMode = 0;
                    autoPlay = false;
                    break;
                case 1001:
                    stereo = false;
                    projectionMode = 1;
                    autoPlay = false;
                    break;
                case 1002:
                    stereo = false;
                    projectionMode = 2;
                    autoPlay = false;
                    break;
                case 1003:
                    stereo = false;
                    projectionMode = 3;
                    autoPlay = true;
                    break;
                case 1004:
                    stereo = false;
                    projectionMode = 4;
                    autoPlay = true;
                    break;
                case 1005:
                    stereo = false;
                    projectionMode = 5;
                    autoPlay = true;
                    break;
                case 1006:
                    stereo = true;
                    projectionMode = 2;
                    autoPlay = false;
                    break;
                case 1007:
                    stereo = true;
                    projectionMode = 1;
                    autoPlay = false;
                    break;
                // Unlisted types get mono and mode 0 like -1 and 1000, but unlike every listed
                // type they leave autoPlay as it was, such as the value from the local video check
                // in onStart.
                default:
                    stereo = false;
                    projectionMode = 0;
                    break;
            }
            // The video menu reads progress from this piece's player.
            ImageViewerScene.getSceneController().videoMenuPiece.setProgressSource(p.getPlayer());
            p.getPlayer().setStereo(stereo);
            p.getPlayer().setProjectionMode(projectionMode);
            // Picks are ignored while isAutoPlay() is true at pick time. Pointer 0 turns
            // interaction off, pointer 1 turns it on, and pointer 100 toggles playback, then shows
            // page 0 if the player is now playing or page 2 if it is paused.
            p.getRootChartlet().setListener(new Pickable.PickListener() {
                @Override
                public void callBack(Pickable object, int pointerId) {
                    if (!isAutoPlay()) {
                        if (pointerId == 0) {
                            GameConfig.setInteractive(false);
                        }

                        if (1 == pointerId) {
                            GameConfig.setInteractive(true);
                        }
                        if (pointerId == 100) {
                            ContentPiece contentPiece = player;
                            if (contentPiece != null) {
                                contentPiece.togglePlayback();
                                if(contentPiece.getPlayer().isPlaying()) {
                                    ImageViewerScene.getModelManager().switchPage(0, false);
                                }else{
                                    ImageViewerScene.getModelManager().switchPage(2, false);
                                }
                            }
                        }
                    }
                }
            });

            // With autoPlay on, both chartlets are disabled, so neither pick listener receives
            // picks.
            if (isAutoPlay()) {
                p.getChartlet().setEnabled(false);
                p.getRootChartlet().setEnabled(false);
                ComponentRegistry.stopScheduler().getLastUpdateTime();
            } else {
                p.getChartlet().setEnabled(true);
                p.getRootChartlet().setEnabled(true);
            }

            Logger.error("播放视频2 " + Arrays.toString(video.getVideos()));
        }
    }

    /**
     * Read by the root pick listener each time a pick arrives, so a later change to autoPlay
     * affects the next pick.
     */
    public boolean isAutoPlay() {
        return autoPlay;
    }

    /**
     * The sprite is made renderable but not enabled, so it shows without taking picks, and the
     * piece's rendering is switched on. It is called both from background threads and from the UI
     * thread.
     */
    private void showLoading() {
        ContentPiece p = player;
        Logger.error("***displayLoading");
        p.getLoadingSprite().setRenderable(true);
        p.getLoadingSprite().setEnabled(false);
        p.setRender(true);
    }

    /**
     * Undoes showLoading for the sprite only; the piece's render flag stays as it is.
     */
    private void hideLoading() {
        Logger.error("***closeLoading");
        ContentPiece p = player;
        p.getLoadingSprite().setRenderable(false);
        p.getLoadingSprite().setEnabled(false);
    }

    /**
     * Posts the switch to page 11 to the UI thread, so it can be called from worker threads and
     * resolver callbacks.
     */
    private void showLoadError() {
        getRunScene().postOnUi(new Runnable() {
            @Override
            public void run() {
                ImageViewerScene.getModelManager().switchPage(11, false);
            }
        });
    }

    /**
     * A single listener shared by every video; startPlayback attaches it each time, and it reads
     * the current player and video fields when it fires.
     */
    private VideoListener playerListener = new VideoListener() {
        @Override
        public void onVideoSizeChanged(int width, int height) {
            super.onVideoSizeChanged(width, height);

            ContentPiece p = player;

            // Without skipSeek, a start position within 1000 of getVideoWidth() is dropped to 0;
            // for example, 9500 against 10000 gives 0 because 10500 > 10000.
            if(skipSeek) {
                skipSeek = false;
            } else if (startPosition + 1000 > p.getPlayer().getVideoWidth()) {
                startPosition = 0;
            }

            // A remaining positive value no larger than getVideoWidth() goes to setVolume once and
            // is then cleared, so it is used a single time per video.
            if (startPosition > 0 && startPosition <= p.getPlayer().getVideoWidth()) {
                p.getPlayer().setVolume((int) startPosition);
                startPosition = 0;
            }

            Logger.info("播放视频 " + Arrays.toString(video.getVideos()) + ", 开始位置" + startPosition);
            // Hiding the sprite and switching to page 2 are posted to the UI thread, because this
            // callback can arrive on another thread.
            getRunScene().postOnUi(new Runnable() {
                @Override
                public void run() {
                    hideLoading();
                    ImageViewerScene.getModelManager().switchPage(2, false);
                }
            });

        }

        @Override
        public void onLoadingChanged(boolean b) {

        }

        // playWhenReady selects the pause image when true and the play image when false, on both
        // the menu's child at index 6 and the part piece's model at index 1. The state values 2, 3
        // and 4 match the log labels printed with them.
        @Override
        public void onStateChanged(boolean playWhenReady, int state) {
            PieceHub hub = ImageViewerScene.getSceneController();
            if (playWhenReady) {
                SceneBinder.attachModelAlt((Chartlet) ((ModelNode) hub.videoMenuPiece.getChildren().get(6)).getModel(), "mo/image/popupmenu/videomenu/panel_pause.png");
                SceneBinder.attachModelAlt((Chartlet) hub.videoPartPiece.getModels().get(1), "mo/image/popupmenu/videomenu/panel_pause.png");
            }else {
                SceneBinder.attachModelAlt((Chartlet) ((ModelNode) hub.videoMenuPiece.getChildren().get(6)).getModel(), "mo/image/popupmenu/videomenu/panel_play.png");
                SceneBinder.attachModelAlt((Chartlet) hub.videoPartPiece.getModels().get(1), "mo/image/popupmenu/videomenu/panel_play.png");
            }
            // Buffering shows the sprite and ready hides it, both posted to the UI thread.
            if (state == 2) {
                Logger.error("------------------BUFFERING-----------------");
                getRunScene().postOnUi(new Runnable() {
                    @Override
                    public void run() {
                        showLoading();
                    }
                });
            }
            if (state == 3) {
                getRunScene().postOnUi(new Runnable() {
                    @Override
                    public void run() {
                        hideLoading();
                    }
                });
                Logger.error("-----------------READY------------------");
            }
            // playNextEpisode runs on each report of state 4 and starts a new stream each time.
            if(state == 4) {
                playNextEpisode();
                Logger.error("-----------------END------------------");
            }
        }

        @Override
        public void onCompletion() {

        }
    };

    @Override
    public void onModeChanged(int mode) {
        // Kept only so that getState can return it.
        index = mode;
    }

    @Override
    public void onPointerEvent(int type, int id, boolean isDown) {

    }

    /**
     * The queue is created on first use and takes duplicates. Entries play after the current video
     * ends, ahead of any next episode, and refreshFrame discards them.
     */
    public void enqueue(FullVideo video) {
        if(pendingVideos==null) {
            pendingVideos = new LinkedList<>();
        }
        pendingVideos.add(video);
    }

    /**
     * Both stores are built from the run scene's context here, so this must run before onStart,
     * startPlayback or refreshFrame use them.
     */
    @Override
    public void setRunScene(SceneHost holder) {
        super.setRunScene(holder);
        durationLoader = new RecordStoreImpl(getRunScene().getContext());
        trackStore = new TrackStoreImpl(getRunScene().getContext());
    }

    @Override
    public int getState() {
        return index;
    }

    /**
     * When the top of the current stack is named VR_webview, the back event is recorded and the
     * scene is popped instead of the normal detach; the pop needs a SceneRenderer host, and any
     * other host only prints a stack trace. The size check keeps an empty stack on the super path.
     */
    @Override
    public void onDetach(SceneHost host) {
        Stack<SceneNode> stack = SceneStack.getInstance().getCurrentStack();
        if(stack.size()-1 >= 0 && stack.get(stack.size()-1).name.equals("VR_webview")) {
            StatisticsTracker.recordEvent(host.getContext(), "VR_Button_Back_");
            if(host instanceof SceneRenderer) {
                SceneStack.getInstance().popScene(host, (SceneStack.SceneSwitchListener) null, false);
            }else{
                new Exception("这里有问题").printStackTrace();
            }
        }else{
            super.onDetach(host);
        }
    }

    /**
     * player is assigned first because setupPlayer and showLoading dereference it, and
     * resolveVideoSource runs before getSource is read. A ready source starts at once, a local
     * video is started on the UI thread, a Show loads on a new thread, and any other item shows
     * page 11.
     */
    @Override
    public void onStart() {
        super.onStart();
        player = ImageViewerScene.getSceneController().videoPartPiece;
        setupPlayer(player);
        showLoading();


        new VideoSourceResolver().resolveVideoSource(getScene().getVideoData());

        if(getScene().getVideoData().getSource() != null) {
            video = getScene().getVideoData().getSource();
            try {
                startPlayback();
            } catch (IOException e) {
                e.printStackTrace();
                showLoadError();
            }
        }else{
            final PhotoItem data = getScene().getVideoData().getVideoSource();
            if(!(data instanceof VideoSource)) {
                new Exception("!(data instanceof VideoSource)").printStackTrace();
                showLoadError();
            }else if(data instanceof LocalVideo) {
                // autoPlay is true only when the first video is a SizedVideo; startPlayback's type
                // switch overrides it for listed types.
                autoPlay = ((LocalVideo) data).getVideo().getVideos()[0] instanceof SizedVideo;
                video = ((LocalVideo) data).getVideo();
                getRunScene().postOnUi(new Runnable() {
                    @Override
                    public void run() {
                        if (getRunScene() != null) {
                            if(SceneStack.getInstance().getCurrentScene().getClass() == HeadTrackingScene.class) {
                                try {
                                    startPlayback();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                    showLoadError();
                                }
                            }
                        }
                    }
                });
            }else if(data instanceof Show) {
                // The show path starts with autoPlay off; the video type can turn it on later in
                // startPlayback.
                autoPlay = false;
                Observable<Episode> observable = Observable.create(new ObservableOnSubscribe<Episode>() {
                            @Override
                            public void subscribe(final ObservableEmitter<Episode> e) throws Exception {
                                // Info and then episodes are each prepared synchronously when
                                // needed, and a failed result throws, which reaches onError and
                                // shows page 11.
                                if(!((Show) data).isInfoPrepared()) {
                                    DetailResult videoData0 = ((Show) data).prepareInfo();
                                    if(!videoData0.isSuccess()) {
                                        throw new Exception(videoData0.message);
                                    }
                                }
                                List<Episode> episodes;
                                if(((Show) data).isEpisodesPrepared()) {
                                    episodes = ((Show) data).getEpisodes();
                                }else{
                                    EpisodeResult episodeResult = ((Show) data).prepareEpisodes();
                                    if(episodeResult.isSuccess()) {
                                        episodes = episodeResult.getEpisodes();
                                    } else {
                                        throw new Exception(episodeResult.message);
                                    }
                                }
                                String title = getScene().getVideoData().getTitle();
                                // With no title, the last episode id from the stored track is
                                // used; findEpisode treats a null id as the first episode. The
                                // episode is emitted inside the track callback, so completion
                                // waits for the track store.
                                if(title==null) {
                                    final List<Episode> episodes1 = episodes;
                                    trackStore.findTrack((Show) data)
                                            .subscribe(new Consumer<ShowTrack>() {
                                                @Override
                                                public void accept(ShowTrack showTrack) throws Exception {
                                                    Episode episode = findEpisode(episodes1, showTrack.getLastEpisodeId());
                                                    if(episode==null) {
                                                        episode = episodes1.get(0);
                                                        getScene().getVideoData().createPage(episode.getEpisodeId());
                                                    }
                                                    e.onNext(episode);
                                                    e.onComplete();
                                                }
                                            });
                                }else{
                                    Episode episode = findEpisode(episodes, title);
                                    // A title that matches no episode falls back to the first
                                    // episode and creates its page.
                                    if(episode==null) {
                                        episode = episodes.get(0);
                                        getScene().getVideoData().createPage(episode.getEpisodeId());
                                    }
                                    e.onNext(episode);
                                    e.onComplete();
                                }
                            }
                        }).subscribeOn(Schedulers.newThread());
                // For the checked source, each emitted episode's extra is resolved to a stream URL
                // on the main looper before playback; other sources go through playEpisode.
                if(((Show) data).getSource().equals("show_pptv")) {
                    observable.subscribe(new Observer<Episode>() {
                        @Override
                        public void onSubscribe(Disposable d) {
                            // Kept so that refreshFrame can dispose the stream.
                            subscription = d;
                        }

                        @Override
                        public void onNext(final Episode episode) {
                            new Handler(Looper.getMainLooper()).post(new Runnable() {
                                @Override
                                public void run() {
                                    StreamUrlResolver.resolve(getRunScene().getContext(), episode.getExtra(), new StreamUrlResolver.Callback() {
                                        @Override
                                        public void onSuccess(String socketUrl) {
                                            // Same wrapping as in playNextEpisode: the resolved
                                            // URL through VideoUtil.create with 1000, plus the
                                            // episode's extra.
                                            video = new FullVideoWrapper(VideoUtil.create(Uri.parse(socketUrl), 1000), episode.getExtra());
                                            getRunScene().postOnUi(new Runnable() {
                                                @Override
                                                public void run() {
                                                    if (getRunScene() != null) {
                                                        if(SceneStack.getInstance().getCurrentScene().getClass() == HeadTrackingScene.class) {
                                                            try {
                                                                startPlayback();
                                                            } catch (IOException e) {
                                                                e.printStackTrace();
                                                                showLoadError();
                                                            }
                                                        }
                                                    }
                                                }
                                            });
                                        }

                                        @Override
                                        public void onFailure(Throwable throwable) {
                                            // Unlike the next-episode path, this failure leaves
                                            // the loading sprite as it is and only shows page 11.
                                            showLoadError();
                                            throwable.printStackTrace();
                                        }
                                    });
                                }
                            });
                        }

                        @Override
                        public void onError(Throwable e) {
                            showLoadError();
                            e.printStackTrace();
                        }

                        @Override
                        public void onComplete() {
                        }
                    });
                }else{
                    // doOnNext runs playEpisode on the emitting thread before onNext, so its
                    // exceptions arrive at onError below and show page 11.
                    observable.doOnNext(new Consumer<Episode>() {
                                @Override
                                public void accept(Episode episode) throws Exception {
                                    playEpisode(episode);
                                }
                            })
                            .subscribe(new Observer<Episode>() {
                                @Override
                                public void onSubscribe(Disposable d) {
                                    subscription = d;
                                }

                                @Override
                                public void onNext(Episode episode) {

                                }

                                @Override
                                public void onError(Throwable e) {
                                    showLoadError();
                                    e.printStackTrace();
                                }

                                @Override
                                public void onComplete() {

                                }
                            });
                }

            }else{
                // Reached for a VideoSource that is neither a LocalVideo nor a Show.
                showLoadError();
                autoPlay = false;
            }
        }
    }

    /**
     * Clears the video, resets the piece, turns autoPlay and interaction back on, drops the queue
     * and requests a GC. It then saves a track for a Show, keyed by its distinction, with the
     * current title as the last episode id, and finally disposes the episode stream if it is still
     * active.
     */
    @Override
    public void refreshFrame() {
        super.refreshFrame();
        video = null;
        player.reset();
        autoPlay = true;
        GameConfig.setInteractive(true);
        pendingVideos = null;
        System.gc();

        PhotoItem data1 = getScene().getVideoData().getVideoSource();
        String title = getScene().getVideoData().getTitle();
        if(data1 instanceof Show) {
            ShowTrack track = new ShowTrack(data1.getDistinction());
            track.setLastEpisodeId(title);
            // The episode name is looked up only when a title exists and the episodes are already
            // loaded; otherwise the track is saved without a name.
            if(title!=null && ((Show) data1).isEpisodesPrepared()) {
                try {
                    List<Episode> episodes = ((Show) data1).getEpisodes();
                    for(int i = 0; i < episodes.size(); i++) {
                        if(title.equals(episodes.get(i).getEpisodeId())) {
                            track.setLastEpisodeName(episodes.get(i).getTitle());
                            break;
                        }
                    }
                } catch (Show.EpisodeNotPreparedException e) {
                    e.printStackTrace();
                }
            }
            // The call is subscribed on the io scheduler and its result is ignored.
            trackStore.hasTrack(track)
                    .subscribeOn(Schedulers.io())
                    .subscribe();
        }

        // Disposing the stream stops onStart's observer from receiving later episodes or errors
        // for this scene.
        if(subscription != null && !subscription.isDisposed()) {
            subscription.dispose();
        }
    }

    @Override
    public void onTrack() {

    }


}
