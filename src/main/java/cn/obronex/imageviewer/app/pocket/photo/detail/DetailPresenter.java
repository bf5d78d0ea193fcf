/*
 * Loads the saved picture list from a LibraryRepository on an io thread and delivers it on the
 * main thread, where the view shows either the empty page or the grid. Every subscription goes
 * into one CompositeDisposable, which getSection clears, so the view's onPause cancels pending
 * work. Pictures to remove are passed to addHistories; when that completes, the view leaves edit
 * mode and the list is loaded again.
 */
package cn.obronex.imageviewer.app.pocket.photo.detail;

import android.content.Context;

import io.reactivex.functions.Consumer;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;

import cn.obronex.imageviewer.picture.Picture;
import cn.obronex.imageviewer.library.LibraryRepository;
import cn.obronex.imageviewer.library.LibraryRepositoryImpl;

import java.util.List;

public class DetailPresenter implements DetailContract.Presenter {
    private final DetailContract.View2 view;
    private CompositeDisposable disposables;
    /**
     * Stays true until the first non-empty list arrives; only that delivery scrolls to
     * initialPosition, so later reloads do not jump back.
     */
    private boolean firstLoad = true;
    private int initialPosition;

    private final LibraryRepository dataSource;

    public DetailPresenter(Context context, DetailContract.View2 view, int initialPosition){
        dataSource = new LibraryRepositoryImpl(context);
        this.view = view;
        disposables = new CompositeDisposable();
        // Hands itself to the view at construction, which is how the fragment's presenter field
        // gets set.
        view.onResult(this);
        this.initialPosition = initialPosition;
    }

    private void loadPhotos(){
        dataSource.getHistory()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer() {
                    @Override
                    public void onComplete() {

                    }

                    public void handlePhotos(List<Picture> photos){
                        // An empty list shows the empty page without using up firstLoad, so the
                        // initial scroll waits for the first list with content.
                        if (photos.isEmpty()){
                            view.showEmpty();
                        }else {
                            view.showPhotos(photos);
                            if (firstLoad){
                                firstLoad = false;
                                view.scrollTo(initialPosition);
                            }
                        }

                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        disposables.add(d);
                    }

                    @Override
                    public void onNext(Object pictures) {
                        // The Observer is raw, so each item arrives as Object and is cast;
                        // getHistory must emit List<Picture>.
                        handlePhotos((List<Picture>) pictures);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Errors are only logged, so the view keeps whatever it showed before.
                        e.printStackTrace();
                    }
                });
    }

    @Override
    public void openSection() {
        loadPhotos();
    }

    @Override
    public void deletePhotos(List<Picture> pictures) {
        dataSource.addHistories(pictures).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnComplete(new Action() {
                    @Override
                    public void run() throws Exception {
                        view.exitEditMode();
                        openSection();
                    }
                })
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                        // Adding this subscription lets getSection cancel the operation too, in
                        // which case the completion step does not run.
                        disposables.add(disposable);
                    }
                }).subscribe();
    }

    @Override
    public void getSection() {
        // clear disposes every tracked subscription but, unlike dispose, leaves the container
        // usable, so the next openSection can add new ones.
        disposables.clear();
    }

}
