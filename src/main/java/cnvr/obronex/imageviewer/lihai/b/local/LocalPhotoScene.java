/*
 * Queries stored local photos from a LocalMediaSourceImpl for a LoadListener and can also add new
 * photos to that source. enter() runs queryPhotos() on the RxJava io scheduler and handles results
 * on the Android main thread, caching the list for getItems. Load subscriptions live in a
 * CompositeDisposable cleared by cancel(). savePhoto writes on the io scheduler independently of
 * that container, so cancel() does not stop a write. Later enter() calls reflect a write only if
 * queryPhotos() re-reads the stored data.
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

public class LocalPhotoScene extends BaseDataSource {

    /**
     * The list from the latest successful query, or null before one completes.
     */
    private List<LocalPhoto> photos;
    private boolean enabled=true;
    private LocalMediaSource source;
    private CompositeDisposable disposables;
    public LocalPhotoScene(Context context) {
        source=new LocalMediaSourceImpl(context);
        disposables=new CompositeDisposable();
    }

    @Override
    public void cancel() {
        // Clears only the query subscriptions from enter(). Writes started by savePhoto are not in
        // this container.
        disposables.clear();
    }

    /**
     * 写入照片
     */
    public void savePhoto(LocalPhoto photo){
        // The write is subscribed with no observers and is not added to disposables, so callers
        // get no completion signal, and cancel() cannot abort it.
        source.addPhoto(photo).subscribeOn(Schedulers.io()).subscribe();
    }

    @Override
    public void enter(PlaybackState transition, final LoadListener listener) {
         source.queryPhotos()
                 .subscribeOn(Schedulers.io())
                 .observeOn(AndroidSchedulers.mainThread())
                 .subscribe(new Observer<List<LocalPhoto>>() {
                        @Override
                        public void onError(Throwable e) {
                            e.printStackTrace();
                            // A failed query produces onStart on the listener and leaves photos
                            // unchanged.
                            listener.onStart();
                        }

                        @Override
                        public void onComplete() {

                        }

                        @Override
                        public void onNext(List<LocalPhoto> onPhotos) {
                            // Assigned before notifying so that the listener can read the same
                            // list back through getItems().
                            photos=onPhotos;
                            listener.onLoaded(onPhotos,true);
                        }

                        @Override
                        public void onSubscribe(Disposable disposable) {
                            // Lets cancel() dispose this query even before the first emission.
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
