/*
 * Loads exhibition items from HomeExhibitionLoader and gives them to a LoadListener, keeping the
 * last list for getItems. The load is subscribed on the RxJava io scheduler with no observeOn, so
 * onNext, onError and the listener calls run on whatever thread the source emits on, not
 * necessarily the main thread. The subscription's disposable is dropped, and cancel() is empty, so
 * a started load cannot be stopped. exit() reports a null list to the listener.
 */
package cnvr.obronex.imageviewer.lihai.b.local;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import cn.obronex.imageviewer.data.PhotoItem;
import cn.obronex.imageviewer.vr.HomeExhibitionLoader;
import cn.obronex.vr.runscene.task.LoadListener;
import cn.obronex.vr.runscene.task.PlaybackState;

import cnvr.obronex.imageviewer.lihai.datasource.BaseDataSource;

import java.util.List;

public class VrSampleScene extends BaseDataSource {

    /**
     * Set from the emitting thread in onNext. It is null until the first successful load.
     */
    private List<PhotoItem> videos;
    private boolean enabled=true;

    @Override
    public void cancel() {
    }

    @Override
    public void enter(PlaybackState transition, final LoadListener listener) {
         HomeExhibitionLoader.loadExhibitions()
                 .subscribeOn(Schedulers.io())
                 .subscribe(new Observer<List<PhotoItem>>() {
                        @Override
                        public void onError(Throwable e) {
                            e.printStackTrace();
                            // Failure is reported through onStart, called on the emitting thread
                            // rather than the main thread.
                            listener.onStart();
                        }

                        @Override
                        public void onComplete() {

                        }

                        @Override
                        public void onNext(List<PhotoItem> onExhibitions) {
                            videos=onExhibitions;
                            // Stored before notifying, but with no main-thread hop, so readers on
                            // other threads may not see this assignment immediately.
                            listener.onLoaded(onExhibitions,true);
                        }

                        @Override
                        public void onSubscribe(Disposable disposable) {
                        }
                    }
                 );
    }

    @Override
    public void exit(PlaybackState transition, LoadListener listener) {
        // Leaving the scene sends onLoaded with a null list, so listeners must accept null here.
        listener.onLoaded(null,true);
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
        return videos;
    }
}
