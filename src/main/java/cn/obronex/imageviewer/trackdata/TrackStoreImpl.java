/*
 * Adapts the video data manager to the track contract, using the same manager class as the record
 * store through its getInstance call. Each returned Observable runs its manager call once per
 * subscription.
 */
package cn.obronex.imageviewer.trackdata;

import android.content.Context;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import cn.obronex.imageviewer.bean.ShowTrack;
import cn.obronex.imageviewer.remote.Show;
import cn.obronex.imageviewer.database.VideoDataManager;

/**
 * Each method wraps one VideoDataManager call in an ObservableOnSubscribe callback.
 */
public class TrackStoreImpl implements TrackStore {

    /**
     * Final, so the manager obtained in the constructor is the only one this instance uses.
     */
    private final VideoDataManager store;

    public TrackStoreImpl(Context context) {
        store = VideoDataManager.getInstance(context);
    }

    @Override
    public Observable<Boolean> hasTrack(final ShowTrack showTrack) {
        return Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(ObservableEmitter<Boolean> emitter) throws Exception {
                // hasTrack emits the Boolean from saveShowTrack, so each subscription performs
                // that save call.
                emitter.onNext(store.saveShowTrack(showTrack));
                emitter.onComplete();
            }
        });
    }

    @Override
    public Observable<ShowTrack> findTrack(final Show show) {
        return Observable.create(new ObservableOnSubscribe<ShowTrack>() {
            @Override
            public void subscribe(ObservableEmitter<ShowTrack> emitter) throws Exception {
                // Under RxJava 2 a null track from getShowTrack becomes a NullPointerException
                // error rather than an item.
                emitter.onNext(store.getShowTrack(show));
                emitter.onComplete();
            }
        });

    }
}
