/*
 * Loads the favorite comics from LibraryRepository and feeds them to the collection view, and
 * removes chosen comics before loading the list again. Work runs on the io scheduler with results
 * delivered on the Android main thread, and each subscription is added to one CompositeDisposable
 * that getSection clears. The constructor hands itself to the view through onResult, so the view's
 * presenter is set as soon as this object exists.
 */
package cn.obronex.imageviewer.app.pocket.collection;

import android.content.Context;

import io.reactivex.functions.Consumer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import cn.obronex.imageviewer.comic.remote.Comic;
import cn.obronex.imageviewer.library.LibraryRepository;
import cn.obronex.imageviewer.library.LibraryRepositoryImpl;

import java.util.List;

public class CollectionPresenterImpl implements CollectionContract.CollectionPresenter {
    private final LibraryRepository repository;
    private final CollectionContract.CollectionView view;

    /**
     * Position to restore, applied once on the first load that returns comics.
     */
    private int scrollPosition;
    /**
     * Stays true until a non-empty result arrives: if the first load is empty, the scroll is
     * applied on the next load that has comics.
     */
    private boolean firstLoad = true;

    private CompositeDisposable disposables;

    public CollectionPresenterImpl(Context context, CollectionContract.CollectionView view, int scrollPosition) {
        repository = new LibraryRepositoryImpl(context);
        this.view = view;
        this.disposables = new CompositeDisposable();

        // setup presenter in view, so it can keep a reference to this presenter object.
        view.onResult(this);

        this.scrollPosition = scrollPosition;
    }

    private void loadComics() {
        repository.getFavorites()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                        // Registering the subscription lets getSection dispose it when the page
                        // pauses.
                        disposables.add(disposable);
                    }
                })
                .subscribe(new Consumer<List<Comic>>() {
                    @Override
                    public void accept(List<Comic> comics) throws Exception {
                        if (comics.isEmpty()) {
                            view.showEmpty();
                        } else {
                            view.showComics(comics);
                            if (firstLoad) {
                                firstLoad = false;
                                view.scrollToPosition(scrollPosition);
                            }
                        }
                    }
                });

    }

    @Override
    public void openSection() {
        loadComics();
    }

    @Override
    public void removeComics(List<Comic> comics) {
        repository.removeFavorites(comics)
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
                        // On completion the view leaves edit mode and the list is loaded again so
                        // that the removed comics disappear.
                        view.resetEditMode();
                        openSection();
                    }
                })
                .subscribe();
    }

    @Override
    public void getSection() {
        // clear disposes the current subscriptions but keeps the composite usable, so the next
        // openSection can add new ones.
        disposables.clear();
    }
}
