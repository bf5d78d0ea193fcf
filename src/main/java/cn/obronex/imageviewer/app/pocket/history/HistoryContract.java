/*
 * Pairs the history page view, which shows grouped entries or an empty state, with a presenter
 * that loads and deletes entries; the view receives its presenter through onResult.
 */
package cn.obronex.imageviewer.app.pocket.history;

import cn.obronex.imageviewer.base.PageLifecycleListener;
import cn.obronex.imageviewer.base.ResultCallback;
import cn.obronex.imageviewer.bean.HistoryTimeStampData;
import cn.obronex.imageviewer.data.PhotoItem;

import java.util.List;
import java.util.Map;

public interface HistoryContract {
    interface View2 extends ResultCallback<Presenter> {
        void showEmpty();
        void showHistory(Map<String, List<HistoryTimeStampData>> item, List<String> keys);

    }


    interface Presenter extends PageLifecycleListener {
        void deleteItems(List<PhotoItem> item);
    }
}
