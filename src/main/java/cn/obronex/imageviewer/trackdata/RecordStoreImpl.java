/*
 * Adapts the video data manager to the record contract. The manager is fetched once in the
 * constructor, and each returned Observable makes its call again on every subscription, so results
 * reflect the store at subscribe time.
 */
package cn.obronex.imageviewer.trackdata;

import android.content.Context;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import cn.obronex.api.net.FullVideo;
import cn.obronex.imageviewer.database.VideoDataManager;

/**
 * Each method wraps one VideoDataManager call in an ObservableOnSubscribe callback.
 */
public class RecordStoreImpl implements RecordStore {

    private VideoDataManager store;

    public RecordStoreImpl(Context context) {
        store = VideoDataManager.getInstance(context);
    }

    @Override
    public Observable<Long> insertRecord(final FullVideo fv) {
       return Observable.create(new ObservableOnSubscribe<Long>() {
           @Override
           public void subscribe(ObservableEmitter<Long> emitter) throws Exception {
               // insertRecord emits what getVideoPosition returns for fv; no save method is called
               // on this path.
               emitter.onNext(store.getVideoPosition(fv));
               emitter.onComplete();
           }
       });
    }

    @Override
    public Observable<Boolean> updateRecord(final FullVideo fv, final long time) {
        return Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(ObservableEmitter<Boolean> emitter) throws Exception {
                // The time argument is captured as final and passed with fv to saveVideoPosition,
                // whose Boolean is the single item emitted.
                emitter.onNext(store.saveVideoPosition(fv,time));
                emitter.onComplete();
            }
        });

    }
}
