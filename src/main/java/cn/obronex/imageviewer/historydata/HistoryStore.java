package cn.obronex.imageviewer.historydata;

import c.a.c_2;

import cn.obronex.imageviewer.bean.HistoryTimeStampData;
import cn.obronex.imageviewer.data.PhotoItem;

import java.util.List;

/**
 * History entries are added and removed by PhotoItem and read back as timestamped data.
 */
public interface HistoryStore {

    c_2<List<HistoryTimeStampData>> getHistory();

    c_2<Boolean> addHistory(PhotoItem photoItem);

    c_2<Boolean> removeHistory(PhotoItem photoItem);

}
