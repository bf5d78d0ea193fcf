/*
 * Loads the cached local photos from a LocalMediaSourceImpl and reports them to a LoadListener,
 * keeping the last list for getItems. getCachedPhotos() is subscribed on the RxJava io scheduler
 * and observed on the Android main thread, so the photos field changes only on that thread. A
 * CompositeDisposable holds each subscription started by enter(), and cancel() clears them all
 * while leaving the scene reusable. The state queries return constants, except isPaused, which
 * returns enabled; enabled is never changed after construction.
 */
package cnvr.obronex.imageviewer.lihai.b.local;

import android.content.Context;

import io.reactivex.Observer;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.android.schedulers.AndroidSchedulers;

import cn.obronex.imageviewer.bean.LocalPhoto;
import cn.obronex.imageviewer.data.PhotoItem;
import cn.obronex.imageviewer.h.local.LocalMediaSource;
import cn.obronex.imageviewer.h.local.LocalMediaSourceImpl;
import cn.obronex.vr.runscene.task.LoadListener;
import cn.obronex.vr.runscene.task.PlaybackState;

import cnvr.obronex.imageviewer.lihai.datasource.BaseDataSource;

import java.util.List;

public class LocalPhotoFolderScene extends BaseDataSource {

    /**
     * Null until getCachedPhotos() first emits. Each later emission replaces the list outright.
     */
    private List<LocalPhoto> photos;
    private boolean enabled=true;
    private LocalMediaSource source;
    private CompositeDisposable disposables;

    public LocalPhotoFolderScene(Context context) {
        source=new LocalMediaSourceImpl(context);
        disposables=new CompositeDisposable();
    }

    @Override
    public void cancel() {
        // clear() ends the pending query yet lets future subscriptions be added normally, so
        // enter() still works after a cancel.
        disposables.clear();
    }

    @Override
    public void enter(PlaybackState transition, final LoadListener listener) {
         source.getCachedPhotos()
                 .subscribeOn(Schedulers.io())
                 .observeOn(AndroidSchedulers.mainThread())
                 .subscribe(new Observer<List<LocalPhoto>>() {
                        @Override
                        public void onError(Throwable e) {
                            e.printStackTrace();
                            // Failure is reported through onStart alone, and photos keeps its
                            // previous value.
                            listener.onStart();
                        }

                        @Override
                        public void onComplete() {

                        }

                        @Override
                        public void onNext(List<LocalPhoto> onPhotos) {
                            // Stored before the callback so that getItems() inside onLoaded is
                            // consistent with the delivered list.
                            photos=onPhotos;
                            listener.onLoaded(onPhotos,true);
                        }

                        @Override
                        public void onSubscribe(Disposable disposable) {
                            // Tracked right away so the cached-photo query can be cancelled before
                            // it emits.
                            disposables.add(disposable);
                        }
                    }
                 );
    }

    @Override
    public void exit(PlaybackState transition, LoadListener listener) {

    }

    @Override
    public boolean isActive() {
        return false;
    }

    @Override
    public boolean isPaused() {
        return enabled;
    }

    @Override
    public int getStatus() {
        return 0;
    }

    @Override
    public List<? extends PhotoItem> getItems() {
        return photos;
    }
}
