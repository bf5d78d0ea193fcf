/*
 * Saves and loads ComicTrack records through ComicCollectionDao, the store type
 * LibraryRepositoryImpl also uses for Comic favorites. Both methods defer their DAO call to
 * subscription, emit its single result, then complete.
 */
package cn.obronex.imageviewer.track;

import android.content.Context;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import cn.obronex.imageviewer.bean.ComicTrack;
import cn.obronex.imageviewer.database.ComicCollectionDao;
import cn.obronex.imageviewer.comic.remote.Comic;

public class TrackRepositoryImpl implements TrackRepository {

    private final ComicCollectionDao favoriteDao;

    public TrackRepositoryImpl(Context context) {
        favoriteDao = ComicCollectionDao.getInstance(context);
    }

    @Override
    public Observable<Boolean> saveTrack(final ComicTrack track) {
        return Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(ObservableEmitter<Boolean> emitter) throws Exception {
                emitter.onNext(favoriteDao.saveTrack(track));
                emitter.onComplete();
            }
        });
    }

    @Override
    public Observable<ComicTrack> getTrack(final Comic comic) {
        return Observable.create(new ObservableOnSubscribe<ComicTrack>() {
            @Override
            public void subscribe(ObservableEmitter<ComicTrack> emitter) throws Exception {
                // If loadTrack returns null, RxJava 2 rejects it in onNext and the subscriber
                // receives a NullPointerException through onError instead of an item.
                emitter.onNext(favoriteDao.loadTrack(comic));
                emitter.onComplete();
            }
        });
    }
}
