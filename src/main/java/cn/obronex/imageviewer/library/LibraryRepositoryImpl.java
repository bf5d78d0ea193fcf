package cn.obronex.imageviewer.library;

import android.content.Context;

import io.reactivex.Observable;
import c.a.d_2;
import c.a.e_2;

import cn.obronex.imageviewer.database.CollectionPictureStore;
import cn.obronex.imageviewer.database.ComicCollectionDao;
import cn.obronex.imageviewer.database.VideoDataManager;
import cn.obronex.imageviewer.comic.remote.Comic;
import cn.obronex.imageviewer.picture.Picture;
import cn.obronex.imageviewer.remote.Show;

import java.util.List;

/**
 * Each method wraps one store call in Observable.create. Building the Observable does no store work; the call runs
 * only inside e_2.a when that is invoked.
 */
public class LibraryRepositoryImpl implements LibraryRepository{
    /**
     * Favorites use ComicCollectionDao, shows use VideoDataManager and pictures use
     * CollectionPictureStore. The field names do not match their types.
     */
    private final ComicCollectionDao favoriteDao;
    private final VideoDataManager collectionDao;
    private final CollectionPictureStore historyDao;

    /**
     * All three stores come from getInstance(context), so this class keeps no store state beyond
     * these references.
     */
    public LibraryRepositoryImpl(Context context) {
        favoriteDao = ComicCollectionDao.getInstance(context);
        collectionDao = VideoDataManager.getInstance(context);
        historyDao = CollectionPictureStore.getInstance(context);
    }

    @Override
    public Observable<List<Show>> getCollections() {
        // The store result goes to emitter.a, then emitter.c is called. If the store throws,
        // emitter.c is not reached and the exception leaves a().
        return Observable.create(new e_2<List<Show>>() {
            @Override
            public void a(d_2<List<Show>> emitter) throws Exception {
                emitter.a(collectionDao.getShowCollections());
                emitter.c();
            }
        });
    }

    @Override
    public Observable<Boolean> addCollection(final Comic favorite) {
        return Observable.create(new e_2<Boolean>() {
            @Override
            public void a(d_2<Boolean> emitter) throws Exception {
                emitter.a(favoriteDao.addToCollection(favorite));
                emitter.c();
            }
        });
    }

    @Override
    public Observable<Boolean> addPicture(final Picture picture) {
        return Observable.create(new e_2<Boolean>() {
            @Override
            public void a(d_2<Boolean> emitter) throws Exception {
                emitter.a(historyDao.addPicture(picture));
                emitter.c();
            }
        });
    }

    @Override
    public Observable<Boolean> addShowCollection(final Show show) {
        return Observable.create(new e_2<Boolean>() {
            @Override
            public void a(d_2<Boolean> emitter) throws Exception {
                emitter.a(collectionDao.addShowCollection(show));
                emitter.c();
            }
        });
    }

    @Override
    public Observable<Boolean> addCollections(final List<Show> shows) {
        return Observable.create(new e_2<Boolean>() {
            @Override
            public void a(d_2<Boolean> emitter) throws Exception {
                emitter.a(collectionDao.removeShowCollections(shows));
                emitter.c();
            }
        });
    }

    @Override
    public Observable<Boolean> clearCollections() {
        return Observable.create(new e_2<Boolean>() {
            @Override
            public void a(d_2<Boolean> emitter) throws Exception {
                emitter.a(collectionDao.clearShowCollections());
                emitter.c();
            }
        });
    }

    @Override
    public Observable<Boolean> removeCollection(final Comic favorite) {
        return Observable.create(new e_2<Boolean>() {
            @Override
            public void a(d_2<Boolean> emitter) throws Exception {
                emitter.a(favoriteDao.removeFromCollection(favorite));
                emitter.c();
            }
        });
    }

    @Override
    public Observable<Boolean> removePicture(final Picture picture) {
        return Observable.create(new e_2<Boolean>() {
            @Override
            public void a(d_2<Boolean> emitter) throws Exception {
                emitter.a(historyDao.removePicture(picture));
                emitter.c();
            }
        });
    }

    @Override
    public Observable<Boolean> removeShowCollection(final Show show) {
        return Observable.create(new e_2<Boolean>() {
            @Override
            public void a(d_2<Boolean> emitter) throws Exception {
                emitter.a(collectionDao.removeShowCollection(show));
                emitter.c();
            }
        });
    }

    @Override
    public Observable<Boolean> removeFavorites(final List<Comic> favorites) {
        return Observable.create(new e_2<Boolean>() {
            @Override
            public void a(d_2<Boolean> emitter) throws Exception {
                emitter.a(favoriteDao.removeAllFromCollection(favorites));
                emitter.c();
            }
        });
    }

    @Override
    public Observable<List<Comic>> getFavorites() {
        return Observable.create(new e_2<List<Comic>>() {
            @Override
            public void a(d_2<List<Comic>> emitter) throws Exception {
                // The list is read from favoriteDao each time the callback runs and is not kept
                // here, so every run sees the current favorites.
                emitter.a(favoriteDao.loadCollection());
                emitter.c();
            }
        });
    }

    @Override
    public Observable<Boolean> hasCollection(final Comic favorite) {
        return Observable.create(new e_2<Boolean>() {
            @Override
            public void a(d_2<Boolean> emitter) throws Exception {
                emitter.a(favoriteDao.isCollected(favorite));
                emitter.c();
            }
        });
    }

    @Override
    public Observable<Boolean> containsPicture(final Picture picture) {
        return Observable.create(new e_2<Boolean>() {
            @Override
            public void a(d_2<Boolean> emitter) throws Exception {
                emitter.a(historyDao.containsPicture(picture));
                emitter.c();
            }
        });
    }

    @Override
    public Observable<Boolean> isShowCollected(final Show show) {
        return Observable.create(new e_2<Boolean>() {
            @Override
            public void a(d_2<Boolean> emitter) throws Exception {
                emitter.a(collectionDao.isShowCollected(show));
                emitter.c();
            }
        });
    }

    @Override
    public Observable<Boolean> addHistories(final List<Picture> histories) {
        return Observable.create(new e_2<Boolean>() {
            @Override
            public void a(d_2<Boolean> emitter) throws Exception {
                emitter.a(historyDao.removePictures(histories));
                emitter.c();
            }
        });
    }

    @Override
    public Observable<Boolean> clearFavorites() {
        return Observable.create(new e_2<Boolean>() {
            @Override
            public void a(d_2<Boolean> emitter) throws Exception {
                emitter.a(favoriteDao.clearCollection());
                emitter.c();
            }
        });
    }

    @Override
    public Observable<List<Picture>> getHistory() {
        return Observable.create(new e_2<List<Picture>>() {
            @Override
            public void a(d_2<List<Picture>> emitter) throws Exception {
                // Reads CollectionPictureStore, not the DownloadDao behind
                // HistoryRepositoryImpl.getHistory. The two history lists come from different
                // stores.
                emitter.a(historyDao.getPictures());
                emitter.c();
            }
        });
    }

    @Override
    public Observable<Boolean> clearHistory() {
        return Observable.create(new e_2<Boolean>() {
            @Override
            public void a(d_2<Boolean> emitter) throws Exception {
                emitter.a(historyDao.clearPictures());
                emitter.c();
            }
        });
    }
}
