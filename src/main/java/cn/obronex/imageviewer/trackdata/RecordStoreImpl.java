package cn.obronex.imageviewer.trackdata;

import android.content.Context;

import io.reactivex.Observable;
import c.a.d_2;
import c.a.e_2;

import cn.obronex.api.net.FullVideo;
import cn.obronex.imageviewer.database.VideoDataManager;

/**
 * Each method wraps one VideoDataManager call in an e_2 callback.
 */
public class RecordStoreImpl implements RecordStore {

    private VideoDataManager store;

    public RecordStoreImpl(Context context) {
        // Looked up once per instance from the given context.
        store = VideoDataManager.getInstance(context);
    }

    @Override
    public Observable<Long> insertRecord(final FullVideo fv) {
       return Observable.create(new e_2<Long>() {
           @Override
           public void a(d_2<Long> emitter) throws Exception {
               emitter.a(store.getVideoPosition(fv));
               emitter.c();
           }
       });
    }

    @Override
    public Observable<Boolean> updateRecord(final FullVideo fv, final long time) {
        return Observable.create(new e_2<Boolean>() {
            @Override
            public void a(d_2<Boolean> emitter) throws Exception {
                emitter.a(store.saveVideoPosition(fv,time));
                emitter.c();
            }
        });

    }
}
