/*
 * Pairs a history list view, which gets its presenter through onResult and then a list of history
 * items or an error, with a presenter driven by lifecycle calls.
 */
package cn.obronex.imageviewer.app.browser.normalbrowser.data;

import java.util.List;

import cn.obronex.imageviewer.base.PageLifecycleListener;
import cn.obronex.imageviewer.base.ResultCallback;
import cn.obronex.imageviewer.bookmark.HistoryItem;

public interface HistoryContract {
    interface HistoryView extends ResultCallback<HistoryPresenter>{
        void showHistory(List<HistoryItem> historyItems);

        void showError(Throwable e);
    }

    interface HistoryPresenter extends PageLifecycleListener{

    }
}
