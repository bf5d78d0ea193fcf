/*
 * Loads a show's episode list for the episode view and keeps its selection in step with the video
 * model. openSection registers a listener on the model, prepares details and episodes on the io
 * thread and shows the list on the main thread with the model's last episode selected. bindTrack
 * and getSection clear pending loads.
 */
package cn.obronex.imageviewer.app.video.overviewvideop.presenter;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.exceptions.Exceptions;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.Observable;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;
import io.reactivex.ObservableOnSubscribe;

import cn.obronex.imageviewer.app.video.overviewvideop.OverviewVideoModel;
import cn.obronex.imageviewer.bean.ShowTrack;
import cn.obronex.imageviewer.remote.DetailResult;
import cn.obronex.imageviewer.remote.Episode;
import cn.obronex.imageviewer.remote.EpisodeResult;
import cn.obronex.imageviewer.remote.Show;

import java.util.List;

public class RelatePresenter implements RelateContract.EpisodePresenter {

    private RelateContract.EpisodeView view;
    private CompositeDisposable disposables;
    /**
     * Relays the model's episode changes to view.showEpisode; onStateChanged is empty, so
     * collection changes do not reach this view.
     */
    private OverviewVideoModel.Listener videoPresenter = new OverviewVideoModel.Listener() {
        @Override
        public void onTrackUpdated(ShowTrack track, String episodeId, String title) {
            view.showEpisode(episodeId, title);
        }

        @Override
        public void onStateChanged(Show track, boolean collected) {

        }
    };
    private Show track;
    private OverviewVideoModel overview;

    public RelatePresenter(RelateContract.EpisodeView view, Show track, OverviewVideoModel overview) {
        this.view = view;
        this.disposables = new CompositeDisposable();
        this.track = track;
        this.overview = overview;
        view.onResult(this);
    }

    @Override
    public void openSection() {
        overview.addListener(videoPresenter);
        // Details must be prepared before episodes; cached details are reused, and a failed
        // prepare ends the stream with an error.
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
                .map(info -> {
                    List<Episode> episodes = null;
                    try {
                        episodes = info.getEpisodes();
                    } catch (Show.EpisodeNotPreparedException e) {
                        EpisodeResult episodeResult = info.prepareEpisodes();
                        if (episodeResult.isSuccess()) {
                            episodes = episodeResult.getEpisodes();
                        } else {
                            throw Exceptions.propagate(new Throwable("获取视频剧集失败 " + episodeResult.message));
                        }
                    }
                    return episodes;
                })
                .subscribeOn(Schedulers.io())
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
                        // The selection comes from the model, so a list reloaded after bindTrack
                        // highlights the episode the model last recorded.
                        view.showEpisodes(episodes, overview.getLastEpisodeId());

                    }

                    @Override
                    public void onError(Throwable e) {
                        // Errors are only printed; the view keeps whatever list it showed before.
                        e.printStackTrace();
                    }
                });
    }

    /**
     * Cancels loads for the previous show before swapping show and model, so its late results
     * cannot reach the view, then reloads.
     */
    public void bindTrack(Show track, OverviewVideoModel overview) {
        disposables.clear();
        this.track = track;
        this.overview = overview;
        openSection();

    }

    @Override
    public void selectEpisode(String episodeId, String title) {
        overview.updateLastEpisode(episodeId, title);
    }


    @Override
    public void getSection() {
        disposables.clear();
    }
}
