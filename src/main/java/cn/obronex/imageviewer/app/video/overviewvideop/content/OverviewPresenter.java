/*
 * Drives a show's overview panel. openSection fetches the show's details and episodes off the main
 * thread, fills the view, records history, picks a default episode and then loads related shows,
 * in that order. trackListener, registered on the video model, relays episode and collection
 * changes to the view. setFullscreen toggles collection membership and re-reads the state
 * afterwards. Pending work sits in one CompositeDisposable that getSection and bindTrack clear.
 */
package cn.obronex.imageviewer.app.video.overviewvideop.content;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import io.reactivex.functions.Function;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.exceptions.Exceptions;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.Observable;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.ObservableOnSubscribe;

import cn.obronex.imageviewer.ShareHelper;
import cn.obronex.imageviewer.app.modules.ContentGroup;
import cn.obronex.imageviewer.app.modules.ContentItem;
import cn.obronex.imageviewer.app.modules.ContentLoader;
import cn.obronex.imageviewer.app.modules.ContentSource;
import cn.obronex.imageviewer.app.modules.ModuleGroup;
import cn.obronex.imageviewer.app.video.overviewvideop.OverviewVideoModel;
import cn.obronex.imageviewer.app.view.SharePopup;
import cn.obronex.imageviewer.app.view.ToastUtil;
import cn.obronex.imageviewer.bean.ShowTrack;
import cn.obronex.imageviewer.config.ListItemFactory;
import cn.obronex.imageviewer.data.SourceNames;
import cn.obronex.imageviewer.remote.DetailResult;
import cn.obronex.imageviewer.remote.Episode;
import cn.obronex.imageviewer.remote.EpisodeResult;
import cn.obronex.imageviewer.remote.RelateResult;
import cn.obronex.imageviewer.remote.Show;
import cn.obronex.imageviewer.historydata.HistoryStore;
import cn.obronex.imageviewer.historydata.HistoryStoreImpl;
import cn.obronex.imageviewer.library.LibraryRepository;
import cn.obronex.imageviewer.library.LibraryRepositoryImpl;

import java.util.ArrayList;
import java.util.List;

public class OverviewPresenter implements OverviewContract.Presenter {

    private OverviewContract.View2 view;
    private CompositeDisposable disposables;
    /**
     * Forwards video-model events to the view: an episode change passes its id to showImage, and a
     * collection change enables the controls with the new collected flag.
     */
    private OverviewVideoModel.Listener trackListener = new OverviewVideoModel.Listener() {
        @Override
        public void onTrackUpdated(ShowTrack track, String episodeId, String title) {
            view.showImage(episodeId);
        }

        @Override
        public void onStateChanged(Show track, boolean collected) {
            view.setControls(true, collected);
        }
    };
    /**
     * The show currently presented; bindTrack replaces it, and every load and the share popup read
     * it.
     */
    private Show track;
    private OverviewVideoModel videoPresenter;
    /**
     * Subscription of the latest collection toggle, kept so the next toggle can dispose it first.
     */
    private Disposable disposable;
    /**
     * Set by stop and cleared by bindTrack; while set, openSection returns without loading.
     */
    private boolean stopped;

    private final LibraryRepository trackRepository;
    private final HistoryStore relateRepository;

    public OverviewPresenter(Context context, OverviewContract.View2 view, Show track, OverviewVideoModel videoPresenter) {
        this.view = view;
        this.track = track;
        this.videoPresenter = videoPresenter;
        disposables = new CompositeDisposable();

        trackRepository = new LibraryRepositoryImpl(context);
        relateRepository = new HistoryStoreImpl(context);

        // Hands this presenter to the view through its onResult callback.
        view.onResult(this);
    }


    /**
     * Reads the collected state on the io thread and reports it to the video model on the main
     * thread. This subscription is not added to disposables, so clearing them does not cancel it.
     */
    private void checkFavorite(Show track) {
        trackRepository.isShowCollected(track)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new Observer<Boolean>(){

                @Override
                public void onNext(Boolean hasFavorite) {
                    // A null result counts as not collected; errors report nothing.
                    videoPresenter.notifyStateChanged(hasFavorite != null && hasFavorite);
                }

                @Override
                public void onSubscribe(Disposable d) {

                }

                @Override
                public void onComplete() {

                }

                @Override
                public void onError(Throwable e) {

                }
            });

    }

    /**
     * The label is each entry of the chosen array followed by a space, e.g. actors {"A","B"} give
     * "A B ". A type other than 102, 103 or 104 gives an empty label.
     */
    private void bindDetail(Show track) {
        StringBuilder genreBuilder = new StringBuilder();
        // the label is built from a different list depending on the show's type code
        switch (track.getType()) {
            case 102:
            case 104:
                String[] genres = track.getActors();
                if (genres != null) {
                    for (String genre : genres) {
                        genreBuilder.append(genre).append(" ");
                    }
                }
                break;
            case 103:
                String[] regions = track.getCvs();
                if (regions != null) {
                    for (String region : regions) {
                        genreBuilder.append(region).append(" ");
                    }
                }
                break;
        }
        String genre = genreBuilder.toString();
        view.showMessage(track.getTitle());
        view.showTitle(track.getDescription());
        view.showEpisode(SourceNames.getSourceName(track.getSource()), genre);
    }


    /**
     * Runs only from openSection's episode callback, after details and episodes have loaded.
     */
    private void loadRelated() {
        Observable.create((ObservableOnSubscribe<List<Show>>) d -> {
            List<Show> relates = null;
            try {
                // Returns the cached list when already prepared; otherwise the exception leads to
                // the blocking fetch below, which runs on the io thread.
                relates = track.getRelates();

            } catch (Show.RelateNotPreparedException e) {
                RelateResult relateResult =  track.prepareRelates();
                if (relateResult.isSuccess()) {
                    relates = relateResult.getRelates();
                } else {
                    // A failed fetch ends the stream with an error that onError only prints, so no
                    // related group is shown.
                    throw Exceptions.propagate(new Throwable("获取相关视频失败 " + relateResult.message));
                }
            }
            d.onNext(relates);
            d.onComplete();
        })
                .map(relates -> {
                    ContentGroup group = new ContentGroup("相关视频");
                    group.setSubtitle("quick_entrance");

                    ContentLoader loader = new ContentLoader();
                    loader.setTitle("grid_vertical");
                    // The source ignores the requested page number and returns the same list each
                    // time, capped at the first nine shows: 12 related shows give 9 items, 4 give
                    // 4.
                    loader.setSource(new ContentSource() {
                        @Override
                        public Observable<List<ContentItem>> load(int i) {
                            return Observable.create((ObservableOnSubscribe<List<ContentItem>>) d -> {
                                List<ContentItem> items = new ArrayList<>();
                                for (int j = 0; j < relates.size(); j++) {
                                    if (j < 9)
                                        items.add(ListItemFactory.toListItem(relates.get(j)));
                                }
                                d.onNext(items);
                                d.onComplete();
                            });
                        }
                    });
                    return new ModuleGroup(group, loader, null);
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ModuleGroup>() {
                    @Override
                    public void onComplete() {

                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        disposables.add(d);
                    }

                    @Override
                    public void onNext(ModuleGroup group) {
                        view.showDetail(group);
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                    }
                });

    }

    @Override
    public void openSection() {
        // After stop, nothing loads and the listener is not registered until bindTrack resets the
        // flag.
        if (stopped)
            return;
        videoPresenter.addListener(trackListener);
        // Prepares details on the io thread unless already cached; a failed prepare becomes a
        // stream error.
        Observable.create((ObservableOnSubscribe<Show>) d -> {
            if (!track.isInfoPrepared()) {
                DetailResult detailResult =  track.prepareInfo();
                if (!detailResult.isSuccess()) {
                    throw Exceptions.propagate(new Throwable(detailResult.message));
                }
            }
            d.onNext(track);
            d.onComplete();
        })
        .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnError(throwable -> {
                    view.setControls(false, false);
                    view.showError(throwable);
                })
                .doOnNext(info -> {
                    bindDetail(info);
                    checkFavorite(info);
                })
                .observeOn(Schedulers.io())
                .map(info -> {
                    // The history write is started without being tracked or awaited, so its
                    // outcome does not affect the episode load.
                    relateRepository.addHistory(info).subscribe();
                    List<Episode> episodes = null;
                    try {
                        episodes = info.getEpisodes();
                    } catch (Show.EpisodeNotPreparedException e) {
                        EpisodeResult episodeResult = info.prepareEpisodes();
                        if (episodeResult.isSuccess()) {
                            episodes = episodeResult.getEpisodes();
                        } else {
                            // An episode failure skips the callbacks above and reaches only
                            // onError, which shows a load error.
                            throw Exceptions.propagate(new Throwable("获取视频剧集失败 " + episodeResult.message));
                        }
                    }
                    return episodes;
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<List<Episode>>() {
                    @Override
                    public void onComplete() {

                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        disposables.add(d);
                    }

                    @Override
                    public void onNext(List<Episode> episodes) {
                        // This local ShowTrack from the model shadows the field, hence
                        // OverviewPresenter.this.track for the Show below.
                        ShowTrack track = videoPresenter.getTrack();
                        // Without a saved episode, the first one becomes current; an empty list
                        // leaves it null.
                        if (track.getLastEpisodeId() == null && !episodes.isEmpty()) {
                            track.setLastEpisodeId(episodes.get(0).getEpisodeId());
                        }
                        // The episode list is shown only for movie-like shows, but related shows
                        // load in every case.
                        if (OverviewPresenter.this.track.isMovieLike()) {
                            view.showEpisodes(episodes, track.getLastEpisodeId());
                        }
                        loadRelated();
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        view.showLoadError(e);
                    }
                });
    }

    @Override
    public void attachView(Activity activity, View keyView) {
        String url = track.getSiteUrl();
        if (url == null) {
            ToastUtil.show("此内容无法分享");
        } else {
            ShareHelper.VideoContent content = new ShareHelper.VideoContent(url);
            content.setTitle(track.getTitle());
            content.setDescription(track.getDescription());
            content.setThumb(new ShareHelper.ImageContent(activity, track.getCover().getUri().toString()));
            SharePopup popup = new SharePopup(activity, keyView, content);
            popup.show();
        }
    }

    /**
     * Clears the stop flag, cancels the previous show's pending loads, then reloads everything for
     * the new show through openSection.
     */
    public void bindTrack(Show track, OverviewVideoModel videoModel) {
        stopped = false;
        this.track = track;
        this.videoPresenter = videoModel;
        disposables.clear();
        openSection();
    }


    @Override
    public void selectEpisode(String episodeId, String title) {
        videoPresenter.updateLastEpisode(episodeId, title);
    }

    @Override
    public void setFullscreen(boolean fullscreen) {
        // Disposing the previous toggle first means only the latest toggle's result is handled.
        if (disposable != null)
            disposable.dispose();
        // true removes the show from the collection, false adds it
        ((fullscreen ? trackRepository.removeShowCollection(track) : trackRepository.addShowCollection(track)))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Boolean>() {
                    @Override
                    public void onComplete() {

                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        disposable = d;
                        disposables.add(disposable);
                    }

                    @Override
                    public void onNext(Boolean isFavorite) {
                        // Any non-null result triggers a fresh read through checkFavorite instead
                        // of using the returned value directly.
                        if (isFavorite != null) {
                            checkFavorite(track);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                    }
                });
    }

    @Override
    public void getSection() {
        disposables.clear();
    }

    /**
     * Only blocks future openSection calls; work already running is not cancelled.
     */
    public void stop() {
        stopped = true;

    }
}
