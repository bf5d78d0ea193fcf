/*
 * Implements LibraryRepository over three stores, each fetched through its own getInstance with
 * the caller's Context. Every method wraps exactly one store call: on subscription it passes the
 * call's result to onNext and then calls onComplete, so a successful run yields one item. The
 * Observables are cold, so each new subscriber repeats the store call, on the subscribing thread
 * unless the caller adds subscribeOn. A store exception is caught by Observable.create and reaches
 * the subscriber as onError.
 */
package cn.obronex.imageviewer.library;

import android.content.Context;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import cn.obronex.imageviewer.database.CollectionPictureStore;
import cn.obronex.imageviewer.database.ComicCollectionDao;
import cn.obronex.imageviewer.database.VideoDataManager;
import cn.obronex.imageviewer.comic.remote.Comic;
import cn.obronex.imageviewer.picture.Picture;
import cn.obronex.imageviewer.remote.Show;

import java.util.List;

/**
 * Each method wraps one store call in Observable.create. Building the Observable does no store work; the call runs
 * only inside ObservableOnSubscribe.subscribe when that is invoked.
 */
public class LibraryRepositoryImpl implements LibraryRepository{
    /**
     * ComicCollectionDao backs every Comic operation here: adding, removing one or a list,
     * clearing, the isCollected check and loadCollection.
     */
    private final ComicCollectionDao favoriteDao;
    /**
     * VideoDataManager backs every Show operation: listing, adding, removing, clearing and
     * isShowCollected.
     */
    private final VideoDataManager collectionDao;
    /**
     * CollectionPictureStore backs every Picture operation, so getHistory and clearHistory read
     * and clear the same store that addPicture, removePicture and containsPicture call.
     */
    private final CollectionPictureStore historyDao;

    public LibraryRepositoryImpl(Context context) {
        // The three stores are resolved once here and kept in final fields, so a repository
        // instance never switches stores later.
        favoriteDao = ComicCollectionDao.getInstance(context);
        collectionDao = VideoDataManager.getInstance(context);
        historyDao = CollectionPictureStore.getInstance(context);
    }

    @Override
    public Observable<List<Show>> getCollections() {
        // The store result goes to emitter.onNext, then emitter.onComplete is called. If the store throws,
        // emitter.onComplete is not reached and the exception leaves subscribe().
        return Observable.create(new ObservableOnSubscribe<List<Show>>() {
            @Override
            public void subscribe(ObservableEmitter<List<Show>> emitter) throws Exception {
                emitter.onNext(collectionDao.getShowCollections());
                emitter.onComplete();
            }
        });
    }

    @Override
    public Observable<Boolean> addCollection(final Comic favorite) {
        // Building this Observable writes nothing. With two subscribers, addToCollection runs
        // twice with the same Comic, and each subscriber gets the Boolean from its own call.
        return Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(ObservableEmitter<Boolean> emitter) throws Exception {
                emitter.onNext(favoriteDao.addToCollection(favorite));
                emitter.onComplete();
            }
        });
    }

    @Override
    public Observable<Boolean> addPicture(final Picture picture) {
        return Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(ObservableEmitter<Boolean> emitter) throws Exception {
                // The Picture reference is captured when addPicture is called, but the store's
                // addPicture runs at subscription, so the store sees any field changes made to
                // that object in between.
                emitter.onNext(historyDao.addPicture(picture));
                emitter.onComplete();
            }
        });
    }

    @Override
    public Observable<Boolean> addShowCollection(final Show show) {
        return Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(ObservableEmitter<Boolean> emitter) throws Exception {
                emitter.onNext(collectionDao.addShowCollection(show));
                emitter.onComplete();
            }
        });
    }

    @Override
    public Observable<Boolean> addCollections(final List<Show> shows) {
        return Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(ObservableEmitter<Boolean> emitter) throws Exception {
                emitter.onNext(collectionDao.removeShowCollections(shows));
                emitter.onComplete();
            }
        });
    }

    @Override
    public Observable<Boolean> clearCollections() {
        return Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(ObservableEmitter<Boolean> emitter) throws Exception {
                // Clears only the Show store; Comic favorites and Picture entries have their own
                // clear methods on the other two stores.
                emitter.onNext(collectionDao.clearShowCollections());
                emitter.onComplete();
            }
        });
    }

    @Override
    public Observable<Boolean> removeCollection(final Comic favorite) {
        return Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(ObservableEmitter<Boolean> emitter) throws Exception {
                // Only the single Comic passed in is handed to removeFromCollection.
                // removeFavorites is the batch form, sending a whole list in one call.
                emitter.onNext(favoriteDao.removeFromCollection(favorite));
                emitter.onComplete();
            }
        });
    }

    @Override
    public Observable<Boolean> removePicture(final Picture picture) {
        return Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(ObservableEmitter<Boolean> emitter) throws Exception {
                emitter.onNext(historyDao.removePicture(picture));
                emitter.onComplete();
            }
        });
    }

    @Override
    public Observable<Boolean> removeShowCollection(final Show show) {
        return Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(ObservableEmitter<Boolean> emitter) throws Exception {
                emitter.onNext(collectionDao.removeShowCollection(show));
                emitter.onComplete();
            }
        });
    }

    @Override
    public Observable<Boolean> removeFavorites(final List<Comic> favorites) {
        return Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(ObservableEmitter<Boolean> emitter) throws Exception {
                // removeAllFromCollection receives the list exactly as given, so an empty or null
                // list is passed on unchanged and its handling is up to the DAO.
                emitter.onNext(favoriteDao.removeAllFromCollection(favorites));
                emitter.onComplete();
            }
        });
    }

    @Override
    public Observable<List<Comic>> getFavorites() {
        return Observable.create(new ObservableOnSubscribe<List<Comic>>() {
            @Override
            public void subscribe(ObservableEmitter<List<Comic>> emitter) throws Exception {
                // If loadCollection returns null, RxJava 2 rejects the null in onNext and the
                // subscriber gets a NullPointerException through onError instead of a list. An
                // empty list passes through as a normal item.
                emitter.onNext(favoriteDao.loadCollection());
                emitter.onComplete();
            }
        });
    }

    @Override
    public Observable<Boolean> hasCollection(final Comic favorite) {
        return Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(ObservableEmitter<Boolean> emitter) throws Exception {
                // The result is a query answer, not a success flag: false means isCollected
                // returned false, and it still arrives through onNext followed by onComplete.
                emitter.onNext(favoriteDao.isCollected(favorite));
                emitter.onComplete();
            }
        });
    }

    @Override
    public Observable<Boolean> containsPicture(final Picture picture) {
        return Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(ObservableEmitter<Boolean> emitter) throws Exception {
                emitter.onNext(historyDao.containsPicture(picture));
                emitter.onComplete();
            }
        });
    }

    @Override
    public Observable<Boolean> isShowCollected(final Show show) {
        return Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(ObservableEmitter<Boolean> emitter) throws Exception {
                emitter.onNext(collectionDao.isShowCollected(show));
                emitter.onComplete();
            }
        });
    }

    @Override
    public Observable<Boolean> addHistories(final List<Picture> histories) {
        return Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(ObservableEmitter<Boolean> emitter) throws Exception {
                emitter.onNext(historyDao.removePictures(histories));
                emitter.onComplete();
            }
        });
    }

    @Override
    public Observable<Boolean> clearFavorites() {
        return Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(ObservableEmitter<Boolean> emitter) throws Exception {
                emitter.onNext(favoriteDao.clearCollection());
                emitter.onComplete();
            }
        });
    }

    @Override
    public Observable<List<Picture>> getHistory() {
        return Observable.create(new ObservableOnSubscribe<List<Picture>>() {
            @Override
            public void subscribe(ObservableEmitter<List<Picture>> emitter) throws Exception {
                // Same null rule as getFavorites: a null from getPictures turns into an onError
                // NullPointerException, while an empty list is emitted normally.
                emitter.onNext(historyDao.getPictures());
                emitter.onComplete();
            }
        });
    }

    @Override
    public Observable<Boolean> clearHistory() {
        return Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(ObservableEmitter<Boolean> emitter) throws Exception {
                // Subscribing again to this same Observable later calls clearPictures again
                // instead of replaying the first Boolean.
                emitter.onNext(historyDao.clearPictures());
                emitter.onComplete();
            }
        });
    }
}
