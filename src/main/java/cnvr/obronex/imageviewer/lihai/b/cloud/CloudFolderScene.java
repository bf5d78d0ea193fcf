/*
 * Fetches the viewing history from a HistoryRepositoryImpl and passes each emitted list of
 * pictures to a LoadListener, caching it for getItems. The repository is read on the RxJava io
 * scheduler, and results are handled on the Android main thread, so items is written only there.
 * Every subscription goes into one CompositeDisposable, and cancel() clears it to stop pending
 * loads. enter() may be called again after cancel(). isActive and getStatus return constants, and
 * isPaused returns the enabled flag, which stays true.
 */
package cnvr.obronex.imageviewer.lihai.b.cloud;

import android.content.Context;

import io.reactivex.Observer;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.android.schedulers.AndroidSchedulers;

import cn.obronex.imageviewer.data.PhotoItem;
import cn.obronex.imageviewer.picture.Picture;
import cn.obronex.imageviewer.history.HistoryRepository;
import cn.obronex.imageviewer.history.HistoryRepositoryImpl;
import cn.obronex.vr.runscene.task.LoadListener;
import cn.obronex.vr.runscene.task.PlaybackState;

import cnvr.obronex.imageviewer.lihai.datasource.BaseDataSource;

import java.util.List;

public class CloudFolderScene extends BaseDataSource {

    private boolean enabled=true;
    private HistoryRepository source;
    /**
     * Null until the first successful emission. Afterwards it is the exact list the repository
     * emitted, shared with the listener.
     */
    private List<Picture> items;
    private CompositeDisposable disposables;

    public CloudFolderScene(Context context){
        source=new HistoryRepositoryImpl(context);
        disposables=new CompositeDisposable();
    }

    @Override
    public void cancel() {
        // Disposes the in-flight history query but keeps the container open, so a later enter()
        // can add a new subscription that is not disposed at once.
        disposables.clear();
    }

    @Override
    public void enter(PlaybackState transition, final LoadListener listener) {
        source.getHistory().subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<List<Picture>>() {
                           @Override
                           public void onError(Throwable e) {
                               // On failure the listener receives onStart instead of onLoaded, and
                               // items is left unchanged from any earlier load.
                               e.printStackTrace();
                               listener.onStart();
                           }

                           @Override
                           public void onComplete() {

                           }

                           @Override
                           public void onNext(List<Picture> onItems) {
                               // Cached before notifying, so getItems() called from within
                               // onLoaded returns this same list.
                               items=onItems;
                               listener.onLoaded(onItems,true);
                           }

                           @Override
                           public void onSubscribe(Disposable disposable) {
                               // Added at subscribe time so that cancel() can interrupt the query
                               // even if nothing has been emitted yet.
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
        return items;
    }
}
