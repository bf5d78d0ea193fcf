/*
 * Loads the user's collected shows from LibraryRepositoryImpl on an IO thread and delivers them on
 * the main thread, choosing between the list and the empty state. The constructor hands itself to
 * the view through onResult, so the view can call openSection on resume and getSection on pause.
 * Every subscription is added to one CompositeDisposable; getSection clears it, and because clear
 * keeps the container usable, a later openSection can add new subscriptions. A delete runs through
 * the repository, then resets the view's edit mode and reloads.
 */
package cn.obronex.imageviewer.app.pocket.collection2;

import android.content.Context;

import io.reactivex.functions.Consumer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import cn.obronex.imageviewer.remote.Show;
import cn.obronex.imageviewer.library.LibraryRepository;
import cn.obronex.imageviewer.library.LibraryRepositoryImpl;

import java.util.List;

public class CollectionPresenter implements CollectionContract.Presenter {
    private final CollectionContract.View2 view;
    private final LibraryRepository repository;
    private CompositeDisposable disposables;
    /**
     * Stays true until the first non-empty load, so the initial scroll happens once; later reloads
     * keep the current scroll position.
     */
    private boolean firstLoad = true;
    /**
     * Adapter position the view scrolls to after the first non-empty load.
     */
    private int initialPosition;

    public CollectionPresenter(Context context, CollectionContract.View2 view, int initialPosition) {
        repository = new LibraryRepositoryImpl(context);
        this.view = view;
        disposables = new CompositeDisposable();
        // Passes this presenter to the view, which only stores it, before initialPosition is
        // assigned.
        this.view.onResult(this);
        this.initialPosition = initialPosition;
    }

    private void loadData() {
        repository.getCollections()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                        // Registering in doOnSubscribe lets getSection cancel a load even before
                        // any result arrives.
                        disposables.add(disposable);
                    }
                })
                .subscribe(new Consumer<List<Show>>() {
                    @Override
                    public void accept(List<Show> items) throws Exception {
                        // An empty list goes to showLoading, which in this view displays the
                        // empty-state container in place of the grid.
                        if (items.isEmpty()) {
                            view.showLoading();
                        } else {
                            view.showItems(items);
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
        loadData();
    }

    @Override
    public void deleteItems(List<Show> deleteItems) {
        // Hands the selected shows to the repository's addCollections; the view leaves edit mode
        // and the list reloads only after that call completes.
        repository.addCollections(deleteItems)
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
                        view.resetEditMode();
                        openSection();
                    }
                })
                .subscribe();
    }

    @Override
    public void getSection() {
        // A delete still in flight is cancelled as well, so its completion step then never resets
        // edit mode or reloads.
        disposables.clear();
    }
}
