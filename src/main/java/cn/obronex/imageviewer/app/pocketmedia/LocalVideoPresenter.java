/*
 * Loads cached local videos for a VideoContract view and deletes selected ones, with repository
 * calls on the io scheduler and results on the Android main thread. The constructor registers the
 * presenter with the view through onResult, and the view then drives openSection and getSection.
 * Subscriptions from loading and deleting go into one CompositeDisposable that getSection clears.
 * After a delete completes the view leaves edit mode and the list is reloaded, and the scroll to
 * the initial position happens only on the first non-empty load.
 */
package cn.obronex.imageviewer.app.pocketmedia;

import android.content.Context;

import io.reactivex.functions.Consumer;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;

import cn.obronex.imageviewer.bean.LocalVideo;
import cn.obronex.imageviewer.h.local.LocalMediaSource;
import cn.obronex.imageviewer.h.local.LocalMediaSourceImpl;

import java.util.List;

public class LocalVideoPresenter implements VideoContract.VideoPresenter {

    private final VideoContract.VideoView view;
    private final LocalMediaSource repository;
    private CompositeDisposable disposables;
    private int initialPosition;
    private boolean firstLoad = true;

    public LocalVideoPresenter(Context context, VideoContract.VideoView view, int initialPosition) {
        repository = new LocalMediaSourceImpl(context);
        this.view = view;
        this.disposables = new CompositeDisposable();
        view.onResult(this);
        this.initialPosition = initialPosition;
    }

    private void fetchVideos() {
        repository.getCachedVideos()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<List<LocalVideo>>() {
                    @Override
                    public void onComplete() {

                    }

                    @Override
                    public void onSubscribe(Disposable disposable) {
                        // The subscription is tracked in onSubscribe rather than through
                        // doOnSubscribe, with the same effect: getSection can dispose it.
                        LocalVideoPresenter.this.disposables.add(disposable);
                    }

                    @Override
                    public void onNext(List<LocalVideo> localVideos) {
                        if (localVideos.isEmpty()) {
                            view.showEmpty();
                        } else {
                            view.showVideos(localVideos);
                            // firstLoad turns false only after a non-empty list, so an empty or
                            // failed load keeps the initial scroll pending.
                            if (firstLoad) {
                                firstLoad = false;
                                view.scrollToPosition(initialPosition);
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable t) {
                        view.showEmpty();
                    }
                });
    }

    @Override
    public void openSection() {
        fetchVideos();
    }

    @Override
    public void deleteVideos(List<LocalVideo> videos) {
        repository.removeVideos(videos)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                        disposables.add(disposable);
                    }
                })
                .doOnComplete(new Action() {
                    @Override
                    public void run() throws Exception {
                        view.exitEditMode();
                        openSection();
                    }
                })
                .subscribe();
    }

    @Override
    public void getSection() {
        // Clears the CompositeDisposable instead of disposing it, so the container stays usable
        // for the next openSection.
        disposables.clear();
    }
}
