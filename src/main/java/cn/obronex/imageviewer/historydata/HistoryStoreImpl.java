package cn.obronex.imageviewer.historydata;

import android.content.Context;

import io.reactivex.Observable;
import c.a.d_2;
import c.a.e_2;

import cn.obronex.imageviewer.bean.HistoryTimeStampData;
import cn.obronex.imageviewer.data.PhotoItem;
import cn.obronex.imageviewer.database.ViewHistoryManager;

import java.util.List;

/**
 * Each method wraps one ViewHistoryManager call in an e_2 callback. The call's result is emitted
 * and emitter.c follows.
 */
public class HistoryStoreImpl implements HistoryStore {

    private ViewHistoryManager store;

    public HistoryStoreImpl(Context context) {
        // The manager is looked up once, when this object is built.
        store = ViewHistoryManager.getInstance(context);
    }

    @Override
    public Observable<List<HistoryTimeStampData>> getHistory() {
        return Observable.create(new e_2<List<HistoryTimeStampData>>() {
            @Override
            public void a(d_2<List<HistoryTimeStampData>> emitter) throws Exception {
                emitter.a(store.loadAll());
                emitter.c();
            }
        });
    }

    @Override
    public Observable<Boolean> addHistory(final PhotoItem photoItem) {
        return Observable.create(new e_2<Boolean>() {
            @Override
            public void a(d_2<Boolean> emitter) throws Exception {
                emitter.a(store.addItem(photoItem));
                emitter.c();
            }
        });
    }

    @Override
    public Observable<Boolean> removeHistory(final PhotoItem photoItem) {
        return Observable.create(new e_2<Boolean>() {
            @Override
            public void a(d_2<Boolean> emitter) throws Exception {
                emitter.a(store.removeItem(photoItem));
                emitter.c();
            }
        });
    }

}
