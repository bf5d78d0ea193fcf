package cn.obronex.imageviewer.app.pocket.collection.detail;

import android.content.Context;

import c.a.d.a_2;
import c.a.d.d_2;
import c.a.h_2;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import cn.obronex.imageviewer.picture.Picture;
import cn.obronex.imageviewer.history.HistoryRepository;
import cn.obronex.imageviewer.history.HistoryRepositoryImpl;

import java.util.List;

/**
 * Loads history pictures for the detail page and scrolls to targetPosition on the first non-empty
 * result.
 */
public class DetailPresenter implements DetailContract.Presenter {

    private final HistoryRepository repository;
    private final DetailContract.View view;

    private c.a.b.a_2 disposables;

    private int targetPosition;
    /**
     * Keeps the scroll to targetPosition to the first non-empty load, so reloads after a deletion
     * do not scroll.
     */
    private boolean firstLoad = true;

    public DetailPresenter(Context context, DetailContract.View view, int targetPosition) {
        this.repository = new HistoryRepositoryImpl(context);
        this.view = view;
        disposables = new c.a.b.a_2();
        // targetPosition is set after onResult, but it is only read in later load callbacks.
        view.onResult(this);
        this.targetPosition = targetPosition;
    }

    private void loadPhotos() {
        repository.getHistory().b(Schedulers.io()).a(AndroidSchedulers.mainThread()).a(new h_2() {
            @Override
            public void a(c.a.b.b_2 d) {
                disposables.a(d);
            }

            public void onPhotos(List<Picture> picture) {
                // An empty result leaves firstLoad set, so the first non-empty load still scrolls.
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
            public void a(Throwable e) {
                e.printStackTrace();
                view.showEmpty();
            }

            // Forwards each emitted list to the typed handler
            @Override
            @SuppressWarnings("unchecked")
            public void a_(Object value) {
                onPhotos((List<Picture>) value);
            }

            @Override
            public void L_() {
            }

        });
    }
    @Override
    public void openSection() {
        loadPhotos();
    }

    @Override
    public void getSection() {
        disposables.c();
    }

    @Override
    public void deleteItems(List<Picture> photos) {
        repository.addHistories(photos).b(Schedulers.io()).a(AndroidSchedulers.mainThread()).c(new d_2<c.a.b.b_2>() {
            @Override
            public void a(c.a.b.b_2 disposable) throws Exception {
                disposables.a(disposable);
            }
        }).a(new a_2() {
            @Override
            public void a() throws Exception {
                // Leaving edit mode before the reload clears selected positions, which would not
                // match the reloaded list.
                view.exitEditMode();
                openSection();
            }
        }).d();
    }
}
