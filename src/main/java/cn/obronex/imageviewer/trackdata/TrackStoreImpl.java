package cn.obronex.imageviewer.trackdata;

import android.content.Context;

import io.reactivex.Observable;
import c.a.d_2;
import c.a.e_2;

import cn.obronex.imageviewer.bean.ShowTrack;
import cn.obronex.imageviewer.remote.Show;
import cn.obronex.imageviewer.database.VideoDataManager;

/**
 * Each method wraps one VideoDataManager call in an e_2 callback.
 */
public class TrackStoreImpl implements TrackStore {

    private final VideoDataManager store;

    public TrackStoreImpl(Context context) {
        // The manager is looked up once, when this object is built.
        store = VideoDataManager.getInstance(context);
    }

    @Override
    public Observable<Boolean> hasTrack(final ShowTrack showTrack) {
        return Observable.create(new e_2<Boolean>() {
            @Override
            public void a(d_2<Boolean> emitter) throws Exception {
                emitter.a(store.saveShowTrack(showTrack));
                emitter.c();
            }
        });
    }

    @Override
    public Observable<ShowTrack> findTrack(final Show show) {
        return Observable.create(new e_2<ShowTrack>() {
            @Override
            public void a(d_2<ShowTrack> emitter) throws Exception {
                emitter.a(store.getShowTrack(show));
                emitter.c();
            }
        });

    }
}
