/*
 * getCollections, getFavorites and getHistory return lists. In hasCollection, containsPicture and
 * isShowCollected the Boolean is the answer itself. The remaining add, remove and clear methods
 * also return Boolean Observables, and addCollections, removeFavorites and addHistories take whole
 * lists.
 */
package cn.obronex.imageviewer.library;

import io.reactivex.Observable;

import cn.obronex.imageviewer.comic.remote.Comic;
import cn.obronex.imageviewer.picture.Picture;
import cn.obronex.imageviewer.remote.Show;

import java.util.List;

/**
 * Covers favorite comics (Comic), show collections (Show) and picture entries (Picture). Each call
 * returns an Observable holding either a list or a Boolean.
 */
public interface LibraryRepository {
    Observable<List<Show>> getCollections();

    Observable<Boolean> addCollection(Comic favorite);

    Observable<Boolean> addPicture(Picture picture);

    Observable<Boolean> addShowCollection(Show show);

    Observable<Boolean> addCollections(List<Show> shows);

    Observable<Boolean> clearCollections();

    Observable<Boolean> removeCollection(Comic favorite);

    Observable<Boolean> removePicture(Picture picture);

    Observable<Boolean> removeShowCollection(Show show);

    Observable<Boolean> removeFavorites(List<Comic> favorites);

    Observable<List<Comic>> getFavorites();

    Observable<Boolean> hasCollection(Comic favorite);

    Observable<Boolean> containsPicture(Picture picture);

    Observable<Boolean> isShowCollected(Show show);

    Observable<Boolean> addHistories(List<Picture> histories);

    Observable<Boolean> clearFavorites();

    Observable<List<Picture>> getHistory();

    Observable<Boolean> clearHistory();
}
