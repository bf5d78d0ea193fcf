/*
 * Adapts the view-history database manager to the Observable history contract. The manager is
 * fetched once in the constructor, and every returned Observable calls it again on each
 * subscription, on whatever thread the subscriber runs on.
 */
package cn.obronex.imageviewer.historydata;

import android.content.Context;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import cn.obronex.imageviewer.bean.HistoryTimeStampData;
import cn.obronex.imageviewer.data.PhotoItem;
import cn.obronex.imageviewer.database.ViewHistoryManager;

import java.util.List;

/**
 * Each method wraps one ViewHistoryManager call in an ObservableOnSubscribe callback. The call's result is emitted
 * and emitter.onComplete follows.
 */
public class HistoryStoreImpl implements HistoryStore {

    /**
     * Obtained once from ViewHistoryManager.getInstance with the constructor's context and kept
     * for every later call.
     */
    private ViewHistoryManager store;

    public HistoryStoreImpl(Context context) {
        store = ViewHistoryManager.getInstance(context);
    }

    @Override
    public Observable<List<HistoryTimeStampData>> getHistory() {
        return Observable.create(new ObservableOnSubscribe<List<HistoryTimeStampData>>() {
            @Override
            public void subscribe(ObservableEmitter<List<HistoryTimeStampData>> emitter) throws Exception {
                // Under RxJava 2 a null from loadAll ends the stream with a NullPointerException
                // error instead of an item. An exception thrown by loadAll likewise arrives as
                // onError, and onComplete is then not reached.
                emitter.onNext(store.loadAll());
                emitter.onComplete();
            }
        });
    }

    @Override
    public Observable<Boolean> addHistory(final PhotoItem photoItem) {
        return Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(ObservableEmitter<Boolean> emitter) throws Exception {
                // Subscribing twice calls addItem twice, because the call runs per subscription
                // rather than once when the Observable is created.
                emitter.onNext(store.addItem(photoItem));
                emitter.onComplete();
            }
        });
    }

    @Override
    public Observable<Boolean> removeHistory(final PhotoItem photoItem) {
        return Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(ObservableEmitter<Boolean> emitter) throws Exception {
                emitter.onNext(store.removeItem(photoItem));
                emitter.onComplete();
            }
        });
    }

}
