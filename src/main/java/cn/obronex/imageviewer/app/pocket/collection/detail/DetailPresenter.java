/*
 * Loads the picture history from HistoryRepositoryImpl on the io scheduler and delivers it on the
 * main thread to the detail view, which then shows either an empty state or the grid. Each
 * subscription joins one CompositeDisposable, so getSection, which the fragment calls from
 * onPause, disposes pending loads and repository calls. The constructor registers the presenter
 * with its view, and the first non-empty load scrolls to the position given at construction.
 */
package cn.obronex.imageviewer.app.pocket.collection.detail;

import android.content.Context;

import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import cn.obronex.imageviewer.picture.Picture;
import cn.obronex.imageviewer.history.HistoryRepository;
import cn.obronex.imageviewer.history.HistoryRepositoryImpl;

import java.util.List;

public class DetailPresenter implements DetailContract.Presenter {

    private final HistoryRepository repository;
    private final DetailContract.View view;

    private CompositeDisposable disposables;

    /**
     * Position the grid scrolls to after the first non-empty load.
     */
    private int targetPosition;
    /**
     * Cleared only by a non-empty load, so an empty result leaves the scroll pending, and reloads
     * after a deletion do not scroll.
     */
    private boolean firstLoad = true;

    /**
     * Hands itself to the view through onResult, which is what sets the fragment's presenter
     * field.
     */
    public DetailPresenter(Context context, DetailContract.View view, int targetPosition) {
        this.repository = new HistoryRepositoryImpl(context);
        this.view = view;
        disposables = new CompositeDisposable();
        view.onResult(this);
        this.targetPosition = targetPosition;
    }

    /**
     * Each call starts a new subscription whose disposable joins the shared set, so getSection can
     * cancel it.
     */
    private void loadPhotos() {
        repository.getHistory().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer() {
            @Override
            public void onSubscribe(Disposable d) {
                disposables.add(d);
            }

            public void onPhotos(List<Picture> picture) {
                // An empty history shows the empty state and skips the scroll.
                if (picture.isEmpty()) {
                    view.showEmpty();
                } else {
                    view.showPhotos(picture);
                    if (firstLoad) {
                        firstLoad = false;
                        view.scrollToPosition(targetPosition);
                    }
                }
            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
                view.showEmpty();
            }

            // Forwards each emitted list to the typed handler
            @Override
            @SuppressWarnings("unchecked")
            public void onNext(Object value) {
                onPhotos((List<Picture>) value);
            }

            @Override
            public void onComplete() {
            }

        });
    }
    @Override
    public void openSection() {
        loadPhotos();
    }

    @Override
    public void getSection() {
        // Disposes every load and repository call started so far; clear leaves the set usable, so
        // a later openSection can subscribe again.
        disposables.clear();
    }

    /**
     * When the repository call completes, the view leaves edit mode and a reload starts on the
     * main thread; this subscription can be cancelled through getSection like a load.
     */
    @Override
    public void deleteItems(List<Picture> photos) {
        repository.addHistories(photos).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).doOnSubscribe(new Consumer<Disposable>() {
            @Override
            public void accept(Disposable disposable) throws Exception {
                disposables.add(disposable);
            }
        }).doOnComplete(new Action() {
            @Override
            public void run() throws Exception {
                view.exitEditMode();
                openSection();
            }
        }).subscribe();
    }
}
