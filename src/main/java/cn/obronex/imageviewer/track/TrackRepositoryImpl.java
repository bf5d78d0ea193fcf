package cn.obronex.imageviewer.track;

import android.content.Context;

import io.reactivex.Observable;
import c.a.d_2;
import c.a.e_2;

import cn.obronex.imageviewer.bean.ComicTrack;
import cn.obronex.imageviewer.database.ComicCollectionDao;
import cn.obronex.imageviewer.comic.remote.Comic;

public class TrackRepositoryImpl implements TrackRepository {

    /**
     * Tracks live in ComicCollectionDao, the same store LibraryRepositoryImpl uses for favorite
     * comics.
     */
    private final ComicCollectionDao favoriteDao;

    public TrackRepositoryImpl(Context context) {
        favoriteDao = ComicCollectionDao.getInstance(context);
    }

    @Override
    public Observable<Boolean> saveTrack(final ComicTrack track) {
        return Observable.create(new e_2<Boolean>() {
            @Override
            public void a(d_2<Boolean> emitter) throws Exception {
                emitter.a(favoriteDao.saveTrack(track));
                emitter.c();
            }
        });
    }

    @Override
    public Observable<ComicTrack> getTrack(final Comic comic) {
        return Observable.create(new e_2<ComicTrack>() {
            @Override
            public void a(d_2<ComicTrack> emitter) throws Exception {
                // loadTrack runs only when the callback runs, not when getTrack is called, so it
                // reads the store as it is at that moment.
                emitter.a(favoriteDao.loadTrack(comic));
                emitter.c();
            }
        });
    }
}
