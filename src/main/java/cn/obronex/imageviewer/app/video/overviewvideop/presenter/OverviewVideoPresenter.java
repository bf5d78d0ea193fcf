/*
 * Drives a show's detail screen: it fills the view with the show's labels, works out which episode
 * to play, turns that episode into a playable video and keeps the favorite flag in sync. Each load
 * is an RxJava chain. It prepares show info on an io thread, reads the favorite state on the main
 * thread, loads and picks the episode on io, then updates the title and next button on main. For
 * one source the episode then goes to VideoLoader; for every other source a video is picked from
 * the episode's quality lists. The presenter listens to OverviewVideoModel and restarts the chain
 * through playEpisode when the model reports another episode, while playNext and a finished
 * playback only write the next episode back to the model. State such as episodeId, sourceIndex,
 * firstLoad and loadStopped is shared across loads and reset by bindVideo or playEpisode, so
 * retryWithNextSource does nothing until a chain has set an episode.
 */
package cn.obronex.imageviewer.app.video.overviewvideop.presenter;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.exceptions.Exceptions;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.Observable;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableEmitter;

import cn.obronex.api.net.FullVideo;
import cn.obronex.api.net.FullVideoWrapper;
import cn.obronex.api.net.VideoUtil;
import cn.obronex.imageviewer.app.video.PlaybackListener;
import cn.obronex.imageviewer.app.video.VideoLoader;
import cn.obronex.imageviewer.app.video.VideoPlayer;
import cn.obronex.imageviewer.app.video.overviewvideop.OverviewVideoModel;
import cn.obronex.imageviewer.app.view.ToastUtil;
import cn.obronex.imageviewer.bean.ShowTrack;
import cn.obronex.imageviewer.config.AppHolder;
import cn.obronex.imageviewer.config.ListItemFactory;
import cn.obronex.imageviewer.data.SourceNames;
import cn.obronex.imageviewer.remote.DetailResult;
import cn.obronex.imageviewer.remote.Episode;
import cn.obronex.imageviewer.remote.EpisodeResult;
import cn.obronex.imageviewer.remote.Show;
import cn.obronex.imageviewer.remote.ShowExtra;
import cn.obronex.imageviewer.remote.VideoResult;
import cn.obronex.imageviewer.push.Analytics;
import cn.obronex.imageviewer.library.LibraryRepository;
import cn.obronex.imageviewer.library.LibraryRepositoryImpl;
import cn.obronex.imageviewer.trackdata.RecordStore;
import cn.obronex.imageviewer.trackdata.RecordStoreImpl;
import cn.obronex.storage.Logger;

import java.util.List;

public class OverviewVideoPresenter implements DetailContract.DetailPresenter {
    /**
     * Passed as the auto-play flag to every view.playVideo call; set by setAutoPlay, and forced
     * back to true when a new show is bound or the model switches episode.
     */
    private boolean autoPlay;
    /**
     * Latest favorite add/remove subscription; disposed before each new toggle so only the most
     * recent toggle's result is handled.
     */
    private Disposable favoriteSubscription;
    private LibraryRepository favoriteRepository;
    /**
     * Holds the play and favorite subscriptions; cleared on pause and on rebinding so their
     * pending callbacks stop reaching the view.
     */
    private CompositeDisposable compositeDisposable;
    /**
     * Handle returned by VideoLoader for the address lookup in progress; cancelled when another
     * episode is requested, or on pause if it has not finished.
     */
    private PlaybackListener player;
    /**
     * Only mirrored to the view by setPaused and read back by isPaused; no load here consults it.
     */
    private boolean paused;
    private OverviewVideoModel overviewListener;
    private RecordStore progressRepository;
    /**
     * Subscription of the current play chain, disposed before playEpisode or retryWithNextSource
     * start a replacement.
     */
    private Disposable playSubscription;
    private final DetailContract.DetailView view;
    /**
     * Id of the episode being loaded or played; null until a chain picks one. It is the key for
     * both the early return in playEpisode and findNextEpisode.
     */
    private String episodeId;
    private Show video;
    /**
     * Value last applied to the next button; a failed load restores it, because the button is
     * disabled at the start of every load.
     */
    private boolean hasNextCached = false;
    /**
     * Computed on an io thread while the episode is picked, then copied into hasNextCached on the
     * main thread.
     */
    private boolean hasNext = false;
    /**
     * True until the first chain completes; while true, the Long emitted by insertRecord becomes
     * the start position, and after that playback starts at 0.
     */
    private boolean firstLoad = true;
    /**
     * Set by release; openSection does nothing while it is set, and bindVideo clears it.
     */
    private boolean released;
    /**
     * Set when a loader error or a pause cut a load short, so asking again for the same episode
     * rebuilds the chain instead of returning early.
     */
    private boolean loadStopped;

    /**
     * Auto-play starts on and both stores are built from the given context; the presenter is
     * handed to the view last, after every field is set.
     */
    public OverviewVideoPresenter(Context context, DetailContract.DetailView detailsView, Show show, OverviewVideoModel overviewModel) {
        this.view = detailsView;
        this.video = show;
        this.autoPlay = true;
        this.overviewListener = overviewModel;
        this.progressRepository = new RecordStoreImpl(context);
        this.favoriteRepository = new LibraryRepositoryImpl(context);
        this.compositeDisposable = new CompositeDisposable();
        this.view.onResult(this);
    }

    /**
     * Asks on an io thread whether the show is collected and reports the answer to the model on
     * the main thread; a null answer counts as not collected. The subscription is not kept, so
     * pausing or rebinding does not cancel it.
     */
    private void loadFavoriteState(Show show) {
        this.favoriteRepository.isShowCollected(show)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer() {
                    @Override
                    public void onComplete() {
                    }

                    @Override
                    public void onSubscribe(Disposable disposable) {
                    }

                    @Override
                    public void onError(Throwable th) {
                        th.printStackTrace();
                    }

                    public void onResult(Boolean bool) {
                        OverviewVideoPresenter.this.overviewListener.notifyStateChanged(bool != null && bool);
                    }

                    @Override
                    public void onNext(Object o) {
                        // The observer is raw, so each item arrives as Object and is cast back to
                        // the Boolean the query emits.
                        onResult((Boolean) o);
                    }
                });
    }

    /**
     * str is the wanted episode id, or null to play the first episode of the list.
     */
    private void playEpisode(final String str) {
        // The shared player is started on every call, before the early-return check.
        VideoPlayer.getInstance(AppHolder.context).start();
        // Asking again for the episode already loaded only shows the loading state, unless its
        // load was stopped or failed. The chain below is not rebuilt, so the running load and
        // player are kept.
        if (this.episodeId != null && this.episodeId.equals(str) && !this.loadStopped) {
            this.view.showLoading();
            return;
        }
        // A fresh load resets the retry index to the first source and disables next until the new
        // episode's position is known.
        this.loadStopped = false;
        sourceIndex = 0;
        this.view.setNextEnabled(false);
        // Disposing the previous chain and cancelling the previous loader keeps an older, slower
        // load from calling playVideo after this one.
        if (this.playSubscription != null) {
            this.playSubscription.dispose();
        }
        if (this.player != null) {
            this.player.cancel();
            this.player = null;
        }
        // The create body runs on an io thread because of the subscribeOn below, so prepareInfo
        // blocks only that thread. VideoException is checked, so Exceptions.propagate wraps it in
        // a RuntimeException and subscribers recover it through getCause.
        Observable episodeSource = Observable.create(new ObservableOnSubscribe<Show>() {
            @Override
            public void subscribe(ObservableEmitter<Show> taskEmitter) throws Exception {
                if (!OverviewVideoPresenter.this.video.isInfoPrepared()) {
                    DetailResult prepareInfo = OverviewVideoPresenter.this.video.prepareInfo();
                    if (!prepareInfo.isSuccess()) {
                        Logger.error(prepareInfo.message);
                        throw Exceptions.propagate(new VideoException("获取视频信息失败"));
                    }
                }
                taskEmitter.onNext(OverviewVideoPresenter.this.video);
                taskEmitter.onComplete();
            }
        })
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .doOnError(new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable th) throws Exception {
                        // The error still flows on to the subscriber; this only updates the
                        // favorite state with two false values.
                        OverviewVideoPresenter.this.view.updateFavoriteState(false, false);
                    }
                })
                .doOnNext(new Consumer<Show>() {
                    @Override
                    public void accept(Show show) throws Exception {
                        // Runs on the main thread once the info is ready, so the favorite query
                        // starts before episode loading begins.
                        OverviewVideoPresenter.this.loadFavoriteState(show);
                    }
                })
                .observeOn(Schedulers.io())
                .map(new Function<Show, List<Episode>>() {
                    @Override
                    public List<Episode> apply(Show show) throws Exception {
                        // The cached episode list is used as is; it is fetched only when the show
                        // reports that it is not prepared.
                        try {
                            return show.getEpisodes();
                        } catch (Show.EpisodeNotPreparedException e) {
                            EpisodeResult prepareEpisodes = show.prepareEpisodes();
                            if (!prepareEpisodes.isSuccess()) {
                                Logger.error(prepareEpisodes.message);
                                throw Exceptions.propagate(new VideoException("获取视频剧集失败"));
                            }
                            return prepareEpisodes.getEpisodes();
                        }
                    }
                })
                .map(new Function<List<Episode>, Episode>() {
                    @Override
                    public Episode apply(List<Episode> experiences) throws Exception {
                        // With episodes [a, b, c], str "b" matches at i = 1 and hasNext = 2 > 1,
                        // true, while "c" gives false. An unknown id or a null str falls back to
                        // a, with hasNext true because the size is 3. An empty list makes get(0)
                        // throw, which reaches onError with no VideoException cause and so shows
                        // the generic message.
                        Episode episode = null;
                        if (str != null) {
                            for (int i = 0; i < experiences.size(); i++) {
                                Episode candidate = experiences.get(i);
                                if (str.equals(candidate.getEpisodeId())) {
                                    episode = candidate;
                                    hasNext = experiences.size() - 1 > i;
                                    break;
                                }
                            }
                            if (episode == null) {
                                episode = experiences.get(0);
                                hasNext = experiences.size() <= 1 ? false : true;
                            }
                        } else {
                            episode = experiences.get(0);
                            hasNext = experiences.size() <= 1 ? false : true;
                        }
                        return episode;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .doOnError(new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable th) throws Exception {
                        OverviewVideoPresenter.this.view.setNextEnabled(OverviewVideoPresenter.this.hasNextCached);
                    }
                })
                .doOnNext(new Consumer<Episode>() {
                    @Override
                    public void accept(Episode episode) throws Exception {
                        // Types 101 and 105 never offer a next episode and keep the show title set
                        // in openSection instead of the episode title.
                        if (video.getType() == 101 || video.getType() == 105) {
                            hasNext = false;
                        } else {
                            view.setTitle(episode.getTitle());
                        }
                        hasNextCached = hasNext;
                        view.setNextEnabled(hasNextCached);
                    }
                });
        // Shows from this one source get their stream address from VideoLoader; every other source
        // picks a video directly from the episode's quality lists.
        if (this.video.getSource().equals("show_pptv")) {
            episodeSource.observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer() {
                @Override
                public void onComplete() {
                    // onComplete comes after onNext, so the first load's onEpisode or onVideo
                    // still sees firstLoad as true.
                    OverviewVideoPresenter.this.firstLoad = false;
                }

                @Override
                public void onSubscribe(Disposable disposable) {
                    // Keeping the disposable lets the next playEpisode or retry dispose this
                    // chain, and adding it to the composite lets onPause and bindVideo clear it.
                    playSubscription = disposable;
                    compositeDisposable.add(disposable);
                }

                public void onEpisode(final Episode episode) {
                    // The address arrives after this load completes, when firstLoad is already false.
                    final boolean resume = firstLoad;
                    // With no requested id, the chosen episode's own id is stored; a requested id
                    // is stored as given, even when the list fell back to its first episode.
                    if (str == null) {
                        OverviewVideoPresenter.this.episodeId = episode.getEpisodeId();
                    } else {
                        OverviewVideoPresenter.this.episodeId = str;
                    }
                    // The returned handle is kept so a later load, or onPause, can cancel the
                    // lookup.
                    player = VideoLoader.load(AppHolder.context, episode.getExtra(), new VideoLoader.LoadCallback() {
                        @Override
                        public void onUrl(final String url) {
                            // Results are posted to the main looper so the view is only touched on
                            // the UI thread, whichever thread runs the callback.
                            new Handler(Looper.getMainLooper()).post(new Runnable() {
                                @Override
                                public void run() {
                                    // The address becomes a video object that carries the
                                    // episode's extra data, the form insertRecord and playVideo
                                    // take here.
                                    final FullVideoWrapper fullVideoWrapper = new FullVideoWrapper(VideoUtil.create(Uri.parse(url), 1000), episode.getExtra());
                                    if (resume) {
                                        // Only the first load stores the video and uses the Long
                                        // that insertRecord emits as the start position; later
                                        // loads start at 0.
                                        OverviewVideoPresenter.this.progressRepository.insertRecord(fullVideoWrapper)
                                                .subscribeOn(Schedulers.io())
                                                .observeOn(AndroidSchedulers.mainThread())
                                                .subscribe(new Consumer<Long>() {
                                                    @Override
                                                    public void accept(Long progress) throws Exception {
                                                        OverviewVideoPresenter.this.view.playVideo(fullVideoWrapper, progress.longValue(), autoPlay);
                                                    }
                                                });
                                    } else {
                                        OverviewVideoPresenter.this.view.playVideo(fullVideoWrapper, 0L, OverviewVideoPresenter.this.autoPlay);
                                    }
                                }
                            });
                        }

                        @Override
                        public void onError(final Throwable th) {
                            new Handler(Looper.getMainLooper()).post(new Runnable() {
                                @Override
                                public void run() {
                                    th.printStackTrace();
                                    try {
                                        // Reporting sits inside try so a failure to report cannot
                                        // skip the error display below.
                                        Analytics.reportError(AppHolder.context, th.getCause() + "\n" + OverviewVideoPresenter.this.video.toString());
                                    } catch (Exception e) {
                                    }
                                    OverviewVideoPresenter.this.loadStopped = true;
                                    OverviewVideoPresenter.this.view.showError(new Throwable("获取视频出错"));
                                }
                            });
                        }
                    });
                }

                @Override
                public void onError(Throwable th) {
                    th.printStackTrace();
                    try {
                        Analytics.reportError(AppHolder.context, th.getCause() + "\n" + OverviewVideoPresenter.this.video.toString());
                    } catch (Exception e) {
                    }
                    // A VideoException carried as the cause is shown as it is: a failed
                    // prepareInfo arrives as RuntimeException(VideoException), and its message
                    // reaches the user. Other errors, such as an IndexOutOfBoundsException with no
                    // cause, get the generic message.
                    if (th.getCause() == null || !(th.getCause() instanceof VideoException)) {
                        OverviewVideoPresenter.this.view.showError(new Throwable("获取视频出错"));
                    } else {
                        OverviewVideoPresenter.this.view.showError(th.getCause());
                    }
                }

                @Override
                public void onNext(Object o) {
                    onEpisode((Episode) o);
                }
            });
        } else {
            // Picking the video, including any prepare call, runs on an io thread; only the result
            // moves to the main thread.
            episodeSource.observeOn(Schedulers.io()).map(new Function<Episode, FullVideo>() {
                @Override
                public FullVideo apply(Episode episode) throws Exception {
                    List<FullVideo> versions;
                    FullVideo fullVideo;
                    try {
                        // Takes the last listed quality and the first video at it: qualities [1,
                        // 2, 4] give 4, then videos [v1, v2] at 4 give v1.
                        List<Integer> qualities = episode.getQualities();
                        versions = episode.getVideosByQuality(qualities.get(qualities.size() - 1));
                        fullVideo = versions.get(0);
                    } catch (Episode.NotPreparedException | Episode.NoVideoException | Episode.NoQualityException e) {
                        // Any of the three not-ready cases leads to a full prepare, and its result
                        // gets the same last-quality, first-video pick. Code 701 and all other
                        // failures end the chain with a VideoException.
                        VideoResult prepare = episode.prepare();
                        if (!prepare.isSuccess()) {
                            // 701 marks a region restriction
                            if (prepare.code == 701) {
                                throw Exceptions.propagate(new VideoException("由于地区限制，无法播放"));
                            }
                            throw Exceptions.propagate(new VideoException("获取视频失败"));
                        }
                        List<Integer> qualities2 = prepare.getQualities();
                        versions = (List) prepare.getVideos().get(qualities2.get(qualities2.size() - 1));
                        fullVideo = versions.get(0);
                    }
                    // Same rule as the loader branch, but set here on the io thread before the
                    // video reaches the subscriber.
                    if (str == null) {
                        episodeId = episode.getEpisodeId();
                    } else {
                        episodeId = str;
                    }
                    return fullVideo;
                }
            }).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer() {
                @Override
                public void onComplete() {
                    firstLoad = false;
                }

                @Override
                public void onSubscribe(Disposable disposable) {
                    playSubscription = disposable;
                    compositeDisposable.add(disposable);
                }

                public void onVideo(final FullVideo fullVideo) {
                    // Same rule as the loader branch: the stored position is used only on the
                    // first load.
                    if (firstLoad) {
                        OverviewVideoPresenter.this.progressRepository.insertRecord(fullVideo)
                                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                                .subscribe(new Consumer<Long>() {
                                    @Override
                                    public void accept(Long progress) throws Exception {
                                        view.playVideo(fullVideo, progress.longValue(), autoPlay);
                                    }
                                });
                    } else {
                        view.playVideo(fullVideo, 0L, autoPlay);
                    }
                }

                @Override
                public void onError(Throwable th) {
                    th.printStackTrace();
                    try {
                        Analytics.reportError(AppHolder.context, th.getCause() + "\n" + OverviewVideoPresenter.this.video.toString());
                    } catch (Exception e) {
                    }
                    if (th.getCause() == null || !(th.getCause() instanceof VideoException)) {
                        OverviewVideoPresenter.this.view.showError(new Throwable("获取视频出错"));
                    } else {
                        OverviewVideoPresenter.this.view.showError(th.getCause());
                    }
                }

                @Override
                public void onNext(Object o) {
                    onVideo((FullVideo) o);
                }
            });
        }
    }

    /**
     * Finds the episode after episodeId in the show's cached list. It returns null for types 101
     * and 105, when no episode is set, when the current one is last or absent, or when the list is
     * not prepared. With [a, b, c] and episodeId b it returns c; with c it returns null.
     */
    private Episode findNextEpisode() {
        if (this.video.getType() == 101 || this.video.getType() == 105) {
            return null;
        } else if (this.episodeId == null) {
            return null;
        } else {
            try {
                List<Episode> episodes = this.video.getEpisodes();
                for (int i = 0; i < episodes.size(); i++) {
                    Episode episode = episodes.get(i);
                    if (this.episodeId.equals(episode.getEpisodeId())) {
                        if (i == episodes.size() - 1) {
                            return null;
                        }
                        return episodes.get(i + 1);
                    }
                }
                return null;
            } catch (Show.EpisodeNotPreparedException e) {
                e.printStackTrace();
                return null;
            }
        }
    }

    @Override
    public void openSection() {
        if (!this.released) {
            // Registers the listener that reacts to episode and favorite changes reported by the
            // model.
            this.overviewListener.addListener(this.playerListener);
            this.view.hideLoading();
            ShowExtra showExtra = this.video.getShowExtra();
            if (showExtra != null) {
                // Codes 1003 to 1005 select one label and codes 1001, 1002, 1006 and 1007 the
                // other; any other code, or a missing extra, clears the label.
                switch (showExtra.getVideoType()) {
                    case 1003:
                    case 1004:
                    case 1005:
                        this.view.setVideoType("全景");
                        break;
                    case 1001:
                    case 1002:
                    case 1006:
                    case 1007:
                        this.view.setVideoType("3D");
                        break;
                    default:
                        this.view.setVideoType(null);
                        break;
                }
            } else {
                this.view.setVideoType(null);
            }
            this.view.setTitle(this.video.getTitle());
            this.view.setSource(SourceNames.getSourceName(this.video.getSource()));
            this.view.setBadgeUri(ListItemFactory.getBadgeUri(this.video));
            this.view.showVideo(this.video, this.overviewListener);
            // A null last id makes playEpisode start at the first episode.
            String lastEpisodeId = this.overviewListener.getLastEpisodeId();
            playEpisode(lastEpisodeId);
        }
    }

    /**
     * Reuses this presenter for another show: it resets the per-show state, drops pending
     * subscriptions, then opens the section again.
     */
    public void bindVideo(Show show, OverviewVideoModel overviewModel) {
        this.released = false;
        this.video = show;
        this.overviewListener = overviewModel;
        this.overviewListener.addListener(this.playerListener);
        // Clearing episodeId keeps playEpisode from taking its early return with the previous
        // show's id; loadStopped and sourceIndex are then reset by playEpisode itself.
        this.episodeId = null;
        this.hasNextCached = false;
        this.hasNext = false;
        this.firstLoad = true;
        this.autoPlay = true;
        this.compositeDisposable.clear();
        openSection();
    }

    @Override
    public void setAutoPlay(boolean z) {
        this.autoPlay = z;
    }

    @Override
    public void onPause() {
        // Clearing the composite stops pending play and favorite callbacks. An unfinished loader
        // is cancelled and the load marked stopped, so asking for the same episode again reloads
        // it.
        this.compositeDisposable.clear();
        if (this.player != null && !this.player.isFinished()) {
            this.player.cancel();
            this.loadStopped = true;
        }
    }

    @Override
    public void toggleFavorite(boolean z) {
        // Adds or removes the show on an io thread. A true result reloads the favorite state,
        // which reports the new value to the model; a false or null result changes nothing.
        if (this.favoriteSubscription != null) {
            this.favoriteSubscription.dispose();
        }
        (z ? this.favoriteRepository.addShowCollection(this.video) :
                this.favoriteRepository.removeShowCollection(this.video))
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer() {
                    @Override
                    public void onComplete() {
                    }

                    @Override
                    public void onSubscribe(Disposable disposable) {
                        favoriteSubscription = disposable;
                        compositeDisposable.add(disposable);
                    }

                    @Override
                    public void onError(Throwable th) {
                        th.printStackTrace();
                    }

                    public void onResult(Boolean bool) {
                        if (bool != null && bool) {
                            loadFavoriteState(OverviewVideoPresenter.this.video);
                        }
                    }

                    @Override
                    public void onNext(Object o) {
                        onResult((Boolean) o);
                    }
                });
    }

    @Override
    public void onPlayFinished(boolean z) {
        Episode findNextEpisode;
        // Only when z is true and a next episode exists does the model's last episode move to it
        // and a toast announce auto-play; this method starts no load itself.
        if (z && (findNextEpisode = findNextEpisode()) != null) {
            this.overviewListener.updateLastEpisode(findNextEpisode.getEpisodeId(), findNextEpisode.getTitle());
            ToastUtil.show("自动播放下一集");
        }
    }

    @Override
    public boolean isPaused() {
        return this.paused;
    }

    @Override
    public void playNext() {
        // Moves the model to the next episode if there is one; nothing is loaded here.
        Episode findNextEpisode = findNextEpisode();
        if (findNextEpisode != null) {
            this.overviewListener.updateLastEpisode(findNextEpisode.getEpisodeId(), findNextEpisode.getTitle());
        }
    }

    public void setPaused(boolean z) {
        // Stores the flag and pushes it to the view.
        this.paused = z;
        this.view.updatePaused(z);
    }

    /**
     * Registered with the model by openSection and bindVideo.
     */
    private OverviewVideoModel.Listener playerListener = new OverviewVideoModel.Listener() {
        @Override
        public void onTrackUpdated(ShowTrack track, String episodeId, String episodeTitle) {
            // An update for the episode already set is ignored; any other id, or no episode set
            // yet, turns auto-play on and starts that episode.
            if (OverviewVideoPresenter.this.episodeId == null || !OverviewVideoPresenter.this.episodeId.equals(episodeId)) {
                OverviewVideoPresenter.this.view.hideLoading();
                OverviewVideoPresenter.this.autoPlay = true;
                OverviewVideoPresenter.this.playEpisode(episodeId);
            }
        }

        @Override
        public void onStateChanged(Show video, boolean isFavorite) {
            // Favorite changes from the model reach the view with true as the first argument,
            // unlike the failed-info path, which passes false.
            OverviewVideoPresenter.this.view.updateFavoriteState(true, isFavorite);
        }
    };

    /**
     * Index into the videos at the chosen quality; playEpisode resets it to 0, and each retry adds
     * 1 before loading.
     */
    private int sourceIndex = 0;

    /**
     * Rebuilds the load for the current episode and takes the next video at the chosen quality; it
     * does nothing while no episode is set. Unlike playEpisode it has no loader branch, so every
     * source picks from the quality lists, and the running loader is not cancelled. With videos
     * [v0, v1], the first retry plays v1 and the second ends in a VideoException.
     */
    public void retryWithNextSource() {
        if (episodeId != null) {
            sourceIndex++;
            view.setNextEnabled(false);
            if (playSubscription != null) {
                playSubscription.dispose();
            }
            Observable.create(new ObservableOnSubscribe<Show>() {
                @Override
                public void subscribe(ObservableEmitter<Show> taskEmitter) throws Exception {
                    if (!video.isInfoPrepared()) {
                        DetailResult prepareInfo = video.prepareInfo();
                        if (!prepareInfo.isSuccess()) {
                            Logger.error(prepareInfo.message);
                            throw Exceptions.propagate(new VideoException("获取视频信息失败"));
                        }
                    }
                    taskEmitter.onNext(video);
                    taskEmitter.onComplete();
                }
            })
                    .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                    .doOnError(new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable th) throws Exception {
                            view.updateFavoriteState(false, false);
                        }
                    })
                    .doOnNext(new Consumer<Show>() {
                        @Override
                        public void accept(Show show) throws Exception {
                            loadFavoriteState(show);
                        }
                    })
                    .observeOn(Schedulers.io())
                    .map(new Function<Show, List<Episode>>() {
                        @Override
                        public List<Episode> apply(Show show) throws Exception {
                            try {
                                return show.getEpisodes();
                            } catch (Show.EpisodeNotPreparedException e) {
                                EpisodeResult prepareEpisodes = show.prepareEpisodes();
                                if (!prepareEpisodes.isSuccess()) {
                                    Logger.error(prepareEpisodes.message);
                                    throw Exceptions.propagate(new VideoException("获取视频剧集失败"));
                                }
                                return prepareEpisodes.getEpisodes();
                            }
                        }
                    })
                    .map(new Function<List<Episode>, Episode>() {
                        @Override
                        public Episode apply(List<Episode> experiences) throws Exception {
                            Episode episode = null;
                            for (int i = 0; i < experiences.size(); i++) {
                                Episode candidate = experiences.get(i);
                                // episodeId cannot be null here because of the check at the top;
                                // an unmatched id falls back to the first episode.
                                if (episodeId.equals(candidate.getEpisodeId())) {
                                    episode = candidate;
                                    hasNext = experiences.size() - 1 > i;
                                    break;
                                }
                            }
                            if (episode == null) {
                                episode = experiences.get(0);
                                hasNext = experiences.size() <= 1 ? false : true;
                            }
                            return episode;
                        }
                    })
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnError(new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable th) throws Exception {
                            view.setNextEnabled(hasNextCached);
                        }
                    })
                    .doOnNext(new Consumer<Episode>() {
                        @Override
                        public void accept(Episode episode) throws Exception {
                            if (video.getType() == 101 || video.getType() == 105) {
                                hasNext = false;
                            } else {
                                view.setTitle(episode.getTitle());
                            }
                            hasNextCached = hasNext;
                            view.setNextEnabled(hasNextCached);
                        }
                    }).observeOn(Schedulers.io())
                    .map(new Function<Episode, FullVideo>() {
                        @Override
                        public FullVideo apply(Episode episode) throws Exception {
                            List<FullVideo> videosByQuality;
                            try {
                                List<Integer> qualities = episode.getQualities();
                                videosByQuality = episode.getVideosByQuality(qualities.get(qualities.size() - 1));
                                // An index past the end of the list ends the chain with a
                                // VideoException, which onError shows to the user.
                                if (videosByQuality.size() <= sourceIndex) {
                                    throw Exceptions.propagate(new VideoException("没有可用数据来源"));
                                }
                                return videosByQuality.get(sourceIndex);
                            } catch (Episode.NotPreparedException | Episode.NoVideoException | Episode.NoQualityException e) {
                                VideoResult prepare = episode.prepare();
                                // After prepare the same index check applies; the video is taken
                                // by the return after the try.
                                if (prepare.isSuccess()) {
                                    List<Integer> qualities2 = prepare.getQualities();
                                    videosByQuality = (List) prepare.getVideos().get(qualities2.get(qualities2.size() - 1));
                                    if (videosByQuality.size() <= sourceIndex) {
                                        throw Exceptions.propagate(new VideoException("没有可用数据来源"));
                                    }
                                } else {
                                    Logger.error(prepare.message);
                                    throw Exceptions.propagate(new VideoException("获取视频失败"));
                                }
                            }
                            return videosByQuality.get(sourceIndex);
                        }
                    })
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer() {
                        @Override
                        public void onComplete() {
                            OverviewVideoPresenter.this.firstLoad = false;
                        }

                        @Override
                        public void onSubscribe(Disposable disposable) {
                            playSubscription = disposable;
                            compositeDisposable.add(disposable);
                        }

                        public void onVideo(final FullVideo fullVideo) {
                            if (firstLoad) {
                                OverviewVideoPresenter.this.progressRepository.insertRecord(fullVideo)
                                        .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                                        .subscribe(new Consumer<Long>() {
                                            @Override
                                            public void accept(Long progress) throws Exception {
                                                view.playVideo(fullVideo, progress.longValue(), autoPlay);
                                            }
                                        });
                            } else {
                                view.playVideo(fullVideo, 0L, autoPlay);
                            }
                        }

                        @Override
                        public void onError(Throwable th) {
                            th.printStackTrace();
                            try {
                                Analytics.reportError(AppHolder.context, th.getCause() + "\n" + OverviewVideoPresenter.this.video.toString());
                            } catch (Exception e) {
                            }
                            if (th.getCause() == null || !(th.getCause() instanceof VideoException)) {
                                OverviewVideoPresenter.this.view.showError(new Throwable("获取视频出错"));
                            } else {
                                OverviewVideoPresenter.this.view.showError(th.getCause());
                            }
                        }

                        @Override
                        public void onNext(Object o) {
                            onVideo((FullVideo) o);
                        }
                    });
        }
    }

    /**
     * Checked, so every throw site wraps it through Exceptions.propagate; its message is what
     * showError displays when it arrives as a cause.
     */
    private class VideoException extends Throwable {
        public VideoException(String str) {
            super(str);
        }
    }

    public Show getVideo() {
        return this.video;
    }

    public String getEpisodeId() {
        return this.episodeId;
    }

    public long getProgress() {
        // Returns whatever the view reports from getTrackId.
        return this.view.getTrackId();
    }

    public void release() {
        // Only sets the flag that makes openSection do nothing; it disposes no subscription and
        // cancels no loader.
        this.released = true;
    }
}
