package cn.obronex.imageviewer.app.pocket.collection;

import android.content.Context;

import c.a.d.d_2;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import cn.obronex.imageviewer.comic.remote.Comic;
import cn.obronex.imageviewer.library.LibraryRepository;
import cn.obronex.imageviewer.library.LibraryRepositoryImpl;

import java.util.List;

public class CollectionPresenterImpl implements CollectionContract.CollectionPresenter {
    private final LibraryRepository repository;
    private final CollectionContract.CollectionView view;

    private int scrollPosition;
    /**
     * Ensures the restored scroll position is applied only once, not after later reloads such as
     * the one following a removal.
     */
    private boolean firstLoad = true;

    private c.a.b.a_2 disposables;

    public CollectionPresenterImpl(Context context, CollectionContract.CollectionView view, int scrollPosition) {
        repository = new LibraryRepositoryImpl(context);
        this.view = view;
        this.disposables = new c.a.b.a_2();

        // setup presenter in view, so it can keep a reference to this presenter object.
        view.onResult(this);

        this.scrollPosition = scrollPosition;
    }

    private void loadComics() {
        repository.getFavorites()
                .b(Schedulers.io())
                .a(AndroidSchedulers.mainThread())
                .c(new d_2<c.a.b.b_2>() {
                    @Override
                    public void a(c.a.b.b_2 disposable) throws Exception {
                        disposables.a(disposable);
                    }
                })
                .d(new d_2<List<Comic>>() {
                    @Override
                    public void a(List<Comic> comics) throws Exception {
                        // An empty result leaves firstLoad set, so the scroll still happens on the
                        // first non-empty load.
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
                .b(Schedulers.io())
                .a(AndroidSchedulers.mainThread())
                .c(new d_2<c.a.b.b_2>() {
                    @Override
                    public void a(c.a.b.b_2 disposable) throws Exception {
                        disposables.a(disposable);
                    }
                })
                .a(new c.a.d.a_2() {
                    @Override
                    public void a() throws Exception {
                        // The view leaves edit mode before the reload, so the refreshed list binds
                        // with no stale selected positions.
                        view.resetEditMode();
                        openSection();
                    }
                })
                .d();
    }

    @Override
    public void getSection() {
        disposables.c();
    }
}
