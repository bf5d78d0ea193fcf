/*
 * Loads the locally cached photo list for a photo view and removes chosen photos, running each
 * repository call on the io scheduler and delivering results on the Android main thread. The
 * constructor hands itself to the view through onResult, so the view can drive openSection and
 * getSection from its lifecycle. Every subscription goes into one CompositeDisposable that
 * getSection clears, which disposes pending loads and removals. The firstLoad flag limits the
 * scroll to the constructor's initial position to the first non-empty list.
 */
package cn.obronex.imageviewer.app.pocketmedia;

import android.content.Context;

import io.reactivex.functions.Consumer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import cn.obronex.imageviewer.bean.LocalPhoto;
import cn.obronex.imageviewer.h.local.LocalMediaSource;
import cn.obronex.imageviewer.h.local.LocalMediaSourceImpl;

import java.util.List;

public class LocalPhotoPresenter implements PhotoListContract.PhotoListPresenter {

    private final PhotoListContract.PhotoListView view;
    private final LocalMediaSource repository;
    /**
     * Holds the subscriptions made by fetchPhotos and uploadPhotos; getSection uses clear, which
     * keeps the container usable, so a later openSection can add new subscriptions.
     */
    private CompositeDisposable disposables;
    private int initialPosition;
    private boolean firstLoad = true;

    public LocalPhotoPresenter(Context context, PhotoListContract.PhotoListView view, int initialPosition) {
        repository = new LocalMediaSourceImpl(context);
        this.view = view;
        this.disposables = new CompositeDisposable();
        // Passes this presenter to the view so the view can start and stop loading from its
        // lifecycle callbacks.
        view.onResult(this);
        this.initialPosition = initialPosition;
    }

    private void fetchPhotos() {
        repository.getCachedPhotos()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                        disposables.add(disposable);
                    }
                })
                .subscribe(new Consumer<List<LocalPhoto>>() {
                    @Override
                    public void accept(List<LocalPhoto> photos) throws Exception {
                        // An empty cached list is treated as still loading: the view gets
                        // showLoading, and firstLoad stays true, so the initial scroll waits for a
                        // non-empty result.
                        if (photos.isEmpty()) {
                            view.showLoading();
                        } else {
                            view.showPhotos(photos);
                            // Scrolls only once; later reloads, such as the one after
                            // uploadPhotos, do not scroll again because firstLoad is already
                            // false.
                            if (firstLoad) {
                                firstLoad = false;
                                view.scrollToPosition(initialPosition);
                            }
                        }
                    }
                });
    }

    @Override
    public void openSection() {
        fetchPhotos();
    }

    @Override
    public void uploadPhotos(List<LocalPhoto> photos) {
        // Sends the chosen photos to repository.removePhotos; when its Boolean result arrives the
        // view is told through onUploadComplete and the list is reloaded through openSection,
        // whatever the Boolean value is.
        repository.removePhotos(photos)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                        disposables.add(disposable);
                    }
                })
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean result) throws Exception {
                        view.onUploadComplete();
                        openSection();
                    }
                });
    }

    @Override
    public void getSection() {
        // Disposes all pending subscriptions so no result reaches the view after this call; a
        // later openSection starts a fresh load.
        disposables.clear();
    }
}
