/*
 * Loads the cached photo and video lists for the collection page, clears them on request, and
 * reports results back to the view. The constructor hands itself to the view through onResult, so
 * it must be built before the page starts its lifecycle calls. Every subscription, nested ones
 * included, is added to one CompositeDisposable that getSection clears; clear leaves the composite
 * usable, so a later openSection can subscribe again. After the delete stream completes,
 * openSection runs again to refresh the rows.
 */
package cn.obronex.imageviewer.app.pocketmedia;

import android.content.Context;

import cn.obronex.imageviewer.bean.LocalPhoto;
import cn.obronex.imageviewer.bean.LocalVideo;
import cn.obronex.imageviewer.data.PhotoItem;
import cn.obronex.imageviewer.h.local.LocalMediaSource;
import cn.obronex.imageviewer.h.local.LocalMediaSourceImpl;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.Observable;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.BiFunction;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.Observer;

public class CollectionPresenterImpl implements CollectionContract.CollectionPresenter {
    private final CollectionContract.CollectionView view;
    /**
     * Tracks every live subscription so getSection can cancel them all at once.
     */
    private CompositeDisposable disposables;

    private LocalMediaSource dataSource;

    public CollectionPresenterImpl(Context context, CollectionContract.CollectionView view) {
        this.view = view;
        disposables = new CompositeDisposable();
        dataSource = new LocalMediaSourceImpl(context);
        view.onResult(this);
    }

    // Loads photos and videos in the background and groups them by section title.
    @Override
    public void openSection() {
        // zip pairs the first photo list with the first video list, so nothing is shown until both
        // sources emit; each source is subscribed on the io scheduler, so the two reads can run in
        // parallel.
        Observable.zip(
                dataSource.getCachedPhotos().subscribeOn(Schedulers.io()),
                dataSource.getCachedVideos().subscribeOn(Schedulers.io()),
                new BiFunction<List<LocalPhoto>, List<LocalVideo>, Map<String, List<PhotoItem>>>() {
                    @Override
                    public Map<String, List<PhotoItem>> apply(List<LocalPhoto> localPhotos, List<LocalVideo> localVideos) throws Exception {
                        // A LinkedHashMap keeps photos before videos, and both keys must match the
                        // ones the adapter's setData reads; copying into new ArrayLists turns the
                        // LocalPhoto and LocalVideo lists into the List<PhotoItem> values the view
                        // accepts.
                        Map<String, List<PhotoItem>> collections = new LinkedHashMap<>();
                        collections.put("图片", new ArrayList<>(localPhotos));
                        collections.put("视频", new ArrayList<>(localVideos));
                        return collections;
                    }
                }
        )
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new Observer() {
            @Override
            public void onComplete() {

            }

            @Override
            public void onSubscribe(Disposable disposable) {
                // Registered so getSection can cancel a load that is still in flight.
                disposables.add(disposable);
            }

            @Override
            public void onNext(Object collections) {
                // observeOn delivers this on the main thread, so the view can update its widgets
                // directly.
                showCollections((Map<String, List<PhotoItem>>) collections);
            }

            public void showCollections(Map<String, List<PhotoItem>> collections) {
                view.showCollections(collections);
            }

            @Override
            public void onError(Throwable e) {
                // A failure in either source ends the zip and reaches the view as a single error.
                e.printStackTrace();
                view.showError(e);
            }
        });
    }

    // Clears the photo section for position 0 and the video section for position 1. The positions
    // are copied: the page clears its list when it leaves edit mode, before the io thread reads it.
    @Override
    public void deleteItems(List<Integer> positions) {
        Observable.fromIterable(new ArrayList<>(positions))
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                        disposables.add(disposable);
                    }
                })
                .map(new Function<Integer, Observable<Boolean>>() {
                    @Override
                    public Observable<Boolean> apply(Integer position) throws Exception {
                        // Only positions 0 and 1 select a clear operation.
                        Observable<Boolean> result = null;
                        if (position == 0) {
                            result = dataSource.clearPhotos();
                        } else if (position == 1) {
                            result = dataSource.clearVideos();
                        }
                        return result;
                    }
                })
                .doOnNext(new Consumer<Observable<Boolean>>() {
                    @Override
                    public void accept(Observable<Boolean> booleanObservable) throws Exception {
                        // Each clear Observable gets its own tracked observer, so its errors reach
                        // the view and getSection can cancel it; the outer stream does not wait
                        // for it to finish.
                        booleanObservable.observeOn(AndroidSchedulers.mainThread()).subscribe(trackedObserver());
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnComplete(new Action() {
                    @Override
                    public void run() throws Exception {
                        openSection();
                    }
                })
                .subscribe(trackedObserver());
    }

    /**
     * clear disposes every tracked subscription but, unlike dispose, keeps the composite open, so
     * the presenter can be reused after a pause.
     */
    @Override
    public void getSection() {
        disposables.clear();
    }

    /**
     * Builds an observer that registers its subscription for cancellation and forwards errors to
     * the view; values and completion are ignored.
     */
    private Observer trackedObserver() {
        return new Observer() {
            @Override
            public void onComplete() {
            }

            @Override
            public void onSubscribe(Disposable disposable) {
                disposables.add(disposable);
            }

            @Override
            public void onNext(Object value) {
            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
                view.showError(e);
            }
        };
    }
}
