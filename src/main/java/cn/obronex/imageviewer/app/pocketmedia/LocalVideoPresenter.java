package cn.obronex.imageviewer.app.pocketmedia;

import android.content.Context;

import c.a.d.d_2;
import c.a.h_2;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import cn.obronex.imageviewer.bean.LocalVideo;
import cn.obronex.imageviewer.h.local.LocalMediaSource;
import cn.obronex.imageviewer.h.local.LocalMediaSourceImpl;

import java.util.List;

public class LocalVideoPresenter implements VideoContract.VideoPresenter {

    private final VideoContract.VideoView view;
    private final LocalMediaSource repository;
    private c.a.b.a_2 disposables;
    private int initialPosition;
    private boolean firstLoad = true;

    public LocalVideoPresenter(Context context, VideoContract.VideoView view, int initialPosition) {
        repository = new LocalMediaSourceImpl(context);
        this.view = view;
        this.disposables = new c.a.b.a_2();
        view.onResult(this);
        this.initialPosition = initialPosition;
    }

    private void fetchVideos() {
        repository.getCachedVideos()
                .b(Schedulers.io())
                .a(AndroidSchedulers.mainThread())
                .a(new h_2<List<LocalVideo>>() {
                    @Override
                    public void L_() {

                    }

                    @Override
                    public void a(c.a.b.b_2 disposable) {
                        LocalVideoPresenter.this.disposables.a(disposable);
                    }

                    @Override
                    public void a_(List<LocalVideo> localVideos) {
                        if (localVideos.isEmpty()) {
                            view.showEmpty();
                        } else {
                            view.showVideos(localVideos);
                            if (firstLoad) {
                                firstLoad = false;
                                view.scrollToPosition(initialPosition);
                            }
                        }
                    }

                    @Override
                    public void a(Throwable t) {
                        view.showEmpty();
                    }
                });
    }

    @Override
    public void openSection() {
        fetchVideos();
    }

    @Override
    public void deleteVideos(List<LocalVideo> videos) {
        repository.removeVideos(videos)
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
                        view.exitEditMode();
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
