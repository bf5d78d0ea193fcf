/*
 * Presents one locally stored video on a view. The constructor creates the record store, keeps the
 * view and hands this presenter to it through onResult. openSection fills in the title, a fixed
 * label and a badge, then asks the store for a Long on an IO thread and tells the view, on the
 * main thread, to load the video at that position. The video comes from the DataCache singleton
 * when the presenter is built, so the cache must hold it before construction.
 */
package cn.obronex.imageviewer.app.video.local;

import android.content.Context;

import cn.obronex.imageviewer.bean.LocalVideo;
import cn.obronex.imageviewer.config.ListItemFactory;
import cn.obronex.imageviewer.data.DataCache;
import cn.obronex.imageviewer.trackdata.RecordStore;
import cn.obronex.imageviewer.trackdata.RecordStoreImpl;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

public class LocalVideoPresenter implements LocalVideoContract.Presenter {

    private RecordStore repository;
    private final LocalVideoContract.View2 view;
    /**
     * Read once when the presenter is built, so later changes to the cache are not seen here.
     */
    private LocalVideo video = DataCache.getInstance().getLocalVideo();

    public LocalVideoPresenter(Context context, LocalVideoContract.View2 view) {
        repository = new RecordStoreImpl(context);
        this.view = view;

        // Called last, so repository, view and video are already set if the view calls back into
        // the presenter from onResult.
        view.onResult(this);
    }

    @Override
    public void openSection() {
        view.showVideoInfo(video.getTitle(),
                "本地",
                ListItemFactory.getBadgeUri(video));

        // Resume from the stored playback position, or from the start if none is stored
        repository.insertRecord(video.getVideo())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Long>() {

                    // Not part of the Observer interface; onNext calls it, and observeOn puts it
                    // on the main thread, where the view call must run.
                    public void onPositionLoaded(Long position) {
                        if(position == null) position = 0l;
                        view.loadVideo(video.getVideo(), position);
                    }

                    @Override
                    public void onNext(Long position) {
                        onPositionLoaded(position);
                    }


                    @Override
                    public void onError(Throwable e) {
                        // On failure the error is only printed and loadVideo is never called, so
                        // nothing plays.
                        e.printStackTrace();
                    }

                    @Override
                    public void onComplete() {

                    }

                    @Override
                    public void onSubscribe(Disposable d) {

                    }
                });
    }

    @Override
    public void getSection() {

    }

    public LocalVideo getVideo() {
        return video;
    }

    /**
     * Gives the view's live playback position, not the value held in the store.
     */
    public long getPosition(){
        return view.getCurrentPosition();
    }
}
