/*
 * Declares reading, adding and removing view-history entries, each as an Observable so the storage
 * work happens only when a caller subscribes.
 */
package cn.obronex.imageviewer.historydata;

import io.reactivex.Observable;

import cn.obronex.imageviewer.bean.HistoryTimeStampData;
import cn.obronex.imageviewer.data.PhotoItem;

import java.util.List;

public interface HistoryStore {

    Observable<List<HistoryTimeStampData>> getHistory();

    Observable<Boolean> addHistory(PhotoItem photoItem);

    Observable<Boolean> removeHistory(PhotoItem photoItem);

}
