/*
 * Loads the cached local videos from a LocalMediaSourceImpl and passes them to a LoadListener,
 * retaining the last list for getItems. The query is subscribed on the RxJava io scheduler and
 * observed on the Android main thread, and cancel() clears the CompositeDisposable holding it.
 * When the load fails, the stack trace is printed and the listener receives no callback at all.
 * isPaused returns false here regardless of the enabled field, which this class never reads.
 */
package cnvr.obronex.imageviewer.lihai.b.local;

import android.content.Context;

import io.reactivex.Observer;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.android.schedulers.AndroidSchedulers;

import cn.obronex.imageviewer.bean.LocalVideo;
import cn.obronex.imageviewer.data.PhotoItem;
import cn.obronex.imageviewer.h.local.LocalMediaSource;
import cn.obronex.imageviewer.h.local.LocalMediaSourceImpl;
import cn.obronex.vr.runscene.task.LoadListener;
import cn.obronex.vr.runscene.task.PlaybackState;

import cnvr.obronex.imageviewer.lihai.datasource.BaseDataSource;

import java.util.List;

public class LocalVideoFolderScene extends BaseDataSource {

    /**
     * Null until the first emission of getCachedVideos(), then replaced by each new list.
     */
    private List<LocalVideo> videos;
    private boolean enabled=true;
    private LocalMediaSource source;
    private CompositeDisposable disposables;

    public LocalVideoFolderScene(Context context) {
        source=new LocalMediaSourceImpl(context);
        disposables=new CompositeDisposable();
    }

    @Override
    public void cancel() {
        // Disposes pending video queries but keeps the composite open for the next enter().
        disposables.clear();
    }

    @Override
    public void enter(PlaybackState transition, final LoadListener listener) {
         source.getCachedVideos()
                 .subscribeOn(Schedulers.io())
                 .observeOn(AndroidSchedulers.mainThread())
                 .subscribe(new Observer<List<LocalVideo>>() {
                        @Override
                        public void onError(Throwable e) {
                            // Only the stack trace is printed. The listener gets neither onStart
                            // nor onLoaded, so it is not told that this load ended.
                            e.printStackTrace();
                        }

                        @Override
                        public void onComplete() {

                        }

                        @Override
                        public void onNext(List<LocalVideo> onVideos) {
                            // Set before onLoaded so that getItems() returns the list being
                            // delivered.
                            videos=onVideos;
                            listener.onLoaded(onVideos,true);
                        }

                        @Override
                        public void onSubscribe(Disposable disposable) {
                            // Registered at subscription time so that cancel() reaches a query
                            // that has not yet emitted.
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
        return false;
    }

    @Override
    public int getStatus() {
        return 0;
    }

    @Override
    public List<? extends PhotoItem> getItems() {
        return videos;
    }
}
