/*
 * Loads timestamped history entries from a HistoryStoreImpl and forwards each emitted list to a
 * LoadListener. The store is queried on the RxJava io scheduler, and the results are observed on
 * the Android main thread. Every subscription is kept in a CompositeDisposable that cancel()
 * clears. Unlike the other scenes, this class stores no copy of the loaded list: getItems returns
 * null in every case, so the entries reach callers only through onLoaded.
 */
package cnvr.obronex.imageviewer.lihai.b.history;

import android.content.Context;

import io.reactivex.Observer;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.android.schedulers.AndroidSchedulers;

import cn.obronex.imageviewer.bean.HistoryTimeStampData;
import cn.obronex.imageviewer.data.PhotoItem;
import cn.obronex.imageviewer.historydata.HistoryStore;
import cn.obronex.imageviewer.historydata.HistoryStoreImpl;
import cn.obronex.vr.runscene.task.LoadListener;
import cn.obronex.vr.runscene.task.PlaybackState;

import cnvr.obronex.imageviewer.lihai.datasource.BaseDataSource;

import java.util.List;

public class HistoryScene extends BaseDataSource {

    private boolean enabled=true;
    private HistoryStore source;
    private CompositeDisposable disposables;

    public HistoryScene(Context context){
        source=new HistoryStoreImpl(context);
        disposables=new CompositeDisposable();
    }

    @Override
    public void cancel() {
        // Disposes any history query still running. The composite stays usable for a later
        // enter().
        disposables.clear();
    }

    @Override
    public void enter(PlaybackState transition, final LoadListener listener) {
        source.getHistory().subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<List<HistoryTimeStampData>>() {
                           @Override
                           public void onError(Throwable e) {
                               e.printStackTrace();
                               // A failed query is signalled with onStart, and onLoaded is not
                               // called for that attempt.
                               listener.onStart();
                           }

                           @Override
                           public void onComplete() {

                           }

                           @Override
                           public void onNext(List<HistoryTimeStampData> onHistory) {
                               // The list goes straight to the listener without being cached, so
                               // getItems() cannot return it later.
                               listener.onLoaded(onHistory,true);
                           }

                           @Override
                           public void onSubscribe(Disposable disposable) {
                               // Added at once so cancel() can end the query before it emits.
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
        // Always null, even after a successful load, because no loaded list is kept.
        return null;
    }
}
