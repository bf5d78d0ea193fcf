package cn.obronex.imageviewer.library;

import c.a.c_2;

import cn.obronex.imageviewer.comic.remote.Comic;
import cn.obronex.imageviewer.picture.Picture;
import cn.obronex.imageviewer.remote.Show;

import java.util.List;

/**
 * Covers favorite comics (Comic), show collections (Show) and picture entries (Picture). Each call
 * returns a c_2 holding either a list or a Boolean.
 */
public interface LibraryRepository {
    c_2<List<Show>> getCollections();

    c_2<Boolean> addCollection(Comic favorite);

    c_2<Boolean> addPicture(Picture picture);

    c_2<Boolean> addShowCollection(Show show);

    c_2<Boolean> addCollections(List<Show> shows);

    c_2<Boolean> clearCollections();

    c_2<Boolean> removeCollection(Comic favorite);

    c_2<Boolean> removePicture(Picture picture);

    c_2<Boolean> removeShowCollection(Show show);

    c_2<Boolean> removeFavorites(List<Comic> favorites);

    c_2<List<Comic>> getFavorites();

    c_2<Boolean> hasCollection(Comic favorite);

    c_2<Boolean> containsPicture(Picture picture);

    c_2<Boolean> isShowCollected(Show show);

    c_2<Boolean> addHistories(List<Picture> histories);

    c_2<Boolean> clearFavorites();

    c_2<List<Picture>> getHistory();

    c_2<Boolean> clearHistory();
}
