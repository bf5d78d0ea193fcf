/*
 * Loads the root bookmark folder from the comic store off the main thread and hands it to the
 * bookmark view. Each openSection starts a new load, and its subscription is kept in a composite.
 * getSection cancels every pending load but leaves the composite reusable for the next
 * openSection.
 */
package cn.obronex.imageviewer.app.browser.normalbrowser.data;

import android.content.Context;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.disposables.CompositeDisposable;

import cn.obronex.imageviewer.database.ComicStore;
import cn.obronex.imageviewer.bookmark.BookmarkFolder;

class BookmarkPresenterImpl implements BookmarkContract.BookmarkPresenter{

    private BookmarkContract.BookmarkView view;
    private ComicStore repository;
    private CompositeDisposable disposables;

    public BookmarkPresenterImpl(Context context, BookmarkContract.BookmarkView view) {
        this.view = view;
        this.repository = ComicStore.getInstance(context);
        this.disposables = new CompositeDisposable();
        // Registers itself with the view, so constructing this object is enough to wire the pair,
        // and callers need not keep the reference.
        view.onResult(this);
    }

    private void loadBookmarks(){
        Observable.create(new ObservableOnSubscribe<BookmarkFolder>() {
            @Override
            public void subscribe(ObservableEmitter<BookmarkFolder> emitter) throws Exception {
                BookmarkFolder bookmarkFolder = repository.loadRootEntry();
                // RxJava 2 rejects null, so a null folder reaches onError as a
                // NullPointerException. An exception thrown by loadRootEntry also goes to onError.
                emitter.onNext(bookmarkFolder);
                emitter.onComplete();
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<BookmarkFolder>() {
            @Override
            public void onComplete() {

            }

            @Override
            public void onSubscribe(Disposable d) {
                disposables.add(d);
            }

            @Override
            public void onNext(BookmarkFolder items) {
                view.showBookmarks(items);
            }

            @Override
            public void onError(Throwable e) {
                view.showError(e);
                e.printStackTrace();
            }


        });
    }

    @Override
    public void openSection() {
        loadBookmarks();
    }

    @Override
    public void getSection() {
        disposables.clear();
    }
}
