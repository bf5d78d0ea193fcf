package cn.obronex.imageviewer.app.pocket.collection2;

import android.content.Context;

import c.a.d.d_2;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import cn.obronex.imageviewer.remote.Show;
import cn.obronex.imageviewer.library.LibraryRepository;
import cn.obronex.imageviewer.library.LibraryRepositoryImpl;

import java.util.List;

public class CollectionPresenter implements CollectionContract.Presenter {
    private final CollectionContract.View2 view;
    private final LibraryRepository repository;
    private c.a.b.a_2 disposables;
    /**
     * Makes the scroll to initialPosition happen at most once, and only on the first non-empty
     * result.
     */
    private boolean firstLoad = true;
    private int initialPosition;

    public CollectionPresenter(Context context, CollectionContract.View2 view, int initialPosition) {
        repository = new LibraryRepositoryImpl(context);
        this.view = view;
        disposables = new c.a.b.a_2();
        // Hands this presenter to the view, which has no presenter until this call.
        this.view.onResult(this);
        this.initialPosition = initialPosition;
    }

    private void loadData() {
        repository.getCollections()
                .b(Schedulers.io())
                .a(AndroidSchedulers.mainThread())
                .c(new d_2<c.a.b.b_2>() {
                    @Override
                    public void a(c.a.b.b_2 disposable) throws Exception {
                        // Every subscription from this presenter is passed to the same disposables
                        // object.
                        disposables.a(disposable);
                    }
                })
                .d(new d_2<List<Show>>() {
                    @Override
                    public void a(List<Show> items) throws Exception {
                        // An empty result shows the empty container and disables editing. It does
                        // not use up firstLoad.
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
        repository.addCollections(deleteItems)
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
                        // After a successful removal, edit mode is closed and the list is reloaded
                        // from the repository.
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
