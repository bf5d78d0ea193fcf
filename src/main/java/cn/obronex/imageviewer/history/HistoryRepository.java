/*
 * Declares history operations as Observables: getHistory yields Picture lists, and the other three
 * methods yield a Boolean.
 */
package cn.obronex.imageviewer.history;

import io.reactivex.Observable;

import cn.obronex.imageviewer.picture.Picture;

import java.util.List;

public interface HistoryRepository {
    Observable<List<Picture>> getHistory();

    Observable<Boolean> addHistory(Picture picture);

    Observable<Boolean> addHistories(List<Picture> histories);

    Observable<Boolean> clearHistory();
}
