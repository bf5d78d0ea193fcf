package cn.obronex.imageviewer.library;

import android.content.Context;

import c.a.c_2;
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
 * Each method wraps one store call in c_2.a. Building the c_2 does no store work; the call runs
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
    public c_2<List<Show>> getCollections() {
        // The store result goes to emitter.a, then emitter.c is called. If the store throws,
        // emitter.c is not reached and the exception leaves a().
        return c_2.a(new e_2<List<Show>>() {
            @Override
            public void a(d_2<List<Show>> emitter) throws Exception {
                emitter.a(collectionDao.getShowCollections());
                emitter.c();
            }
        });
    }

    @Override
    public c_2<Boolean> addCollection(final Comic favorite) {
        return c_2.a(new e_2<Boolean>() {
            @Override
            public void a(d_2<Boolean> emitter) throws Exception {
                emitter.a(favoriteDao.addToCollection(favorite));
                emitter.c();
            }
        });
    }

    @Override
    public c_2<Boolean> addPicture(final Picture picture) {
        return c_2.a(new e_2<Boolean>() {
            @Override
            public void a(d_2<Boolean> emitter) throws Exception {
                emitter.a(historyDao.addPicture(picture));
                emitter.c();
            }
        });
    }

    @Override
    public c_2<Boolean> addShowCollection(final Show show) {
        return c_2.a(new e_2<Boolean>() {
            @Override
            public void a(d_2<Boolean> emitter) throws Exception {
                emitter.a(collectionDao.addShowCollection(show));
                emitter.c();
            }
        });
    }

    @Override
    public c_2<Boolean> addCollections(final List<Show> shows) {
        return c_2.a(new e_2<Boolean>() {
            @Override
            public void a(d_2<Boolean> emitter) throws Exception {
                emitter.a(collectionDao.removeShowCollections(shows));
                emitter.c();
            }
        });
    }

    @Override
    public c_2<Boolean> clearCollections() {
        return c_2.a(new e_2<Boolean>() {
            @Override
            public void a(d_2<Boolean> emitter) throws Exception {
                emitter.a(collectionDao.clearShowCollections());
                emitter.c();
            }
        });
    }

    @Override
    public c_2<Boolean> removeCollection(final Comic favorite) {
        return c_2.a(new e_2<Boolean>() {
            @Override
            public void a(d_2<Boolean> emitter) throws Exception {
                emitter.a(favoriteDao.removeFromCollection(favorite));
                emitter.c();
            }
        });
    }

    @Override
    public c_2<Boolean> removePicture(final Picture picture) {
        return c_2.a(new e_2<Boolean>() {
            @Override
            public void a(d_2<Boolean> emitter) throws Exception {
                emitter.a(historyDao.removePicture(picture));
                emitter.c();
            }
        });
    }

    @Override
    public c_2<Boolean> removeShowCollection(final Show show) {
        return c_2.a(new e_2<Boolean>() {
            @Override
            public void a(d_2<Boolean> emitter) throws Exception {
                emitter.a(collectionDao.removeShowCollection(show));
                emitter.c();
            }
        });
    }

    @Override
    public c_2<Boolean> removeFavorites(final List<Comic> favorites) {
        return c_2.a(new e_2<Boolean>() {
            @Override
            public void a(d_2<Boolean> emitter) throws Exception {
                emitter.a(favoriteDao.removeAllFromCollection(favorites));
                emitter.c();
            }
        });
    }

    @Override
    public c_2<List<Comic>> getFavorites() {
        return c_2.a(new e_2<List<Comic>>() {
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
    public c_2<Boolean> hasCollection(final Comic favorite) {
        return c_2.a(new e_2<Boolean>() {
            @Override
            public void a(d_2<Boolean> emitter) throws Exception {
                emitter.a(favoriteDao.isCollected(favorite));
                emitter.c();
            }
        });
    }

    @Override
    public c_2<Boolean> containsPicture(final Picture picture) {
        return c_2.a(new e_2<Boolean>() {
            @Override
            public void a(d_2<Boolean> emitter) throws Exception {
                emitter.a(historyDao.containsPicture(picture));
                emitter.c();
            }
        });
    }

    @Override
    public c_2<Boolean> isShowCollected(final Show show) {
        return c_2.a(new e_2<Boolean>() {
            @Override
            public void a(d_2<Boolean> emitter) throws Exception {
                emitter.a(collectionDao.isShowCollected(show));
                emitter.c();
            }
        });
    }

    @Override
    public c_2<Boolean> addHistories(final List<Picture> histories) {
        return c_2.a(new e_2<Boolean>() {
            @Override
            public void a(d_2<Boolean> emitter) throws Exception {
                emitter.a(historyDao.removePictures(histories));
                emitter.c();
            }
        });
    }

    @Override
    public c_2<Boolean> clearFavorites() {
        return c_2.a(new e_2<Boolean>() {
            @Override
            public void a(d_2<Boolean> emitter) throws Exception {
                emitter.a(favoriteDao.clearCollection());
                emitter.c();
            }
        });
    }

    @Override
    public c_2<List<Picture>> getHistory() {
        return c_2.a(new e_2<List<Picture>>() {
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
    public c_2<Boolean> clearHistory() {
        return c_2.a(new e_2<Boolean>() {
            @Override
            public void a(d_2<Boolean> emitter) throws Exception {
                emitter.a(historyDao.clearPictures());
                emitter.c();
            }
        });
    }
}
