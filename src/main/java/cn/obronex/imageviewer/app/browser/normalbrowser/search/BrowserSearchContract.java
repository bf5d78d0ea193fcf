/*
 * Pairs a presenter that reacts to typing, submission and history deletion with a view that shows
 * history, suggestion words and the search text. The view receives its presenter through the
 * inherited result callback.
 */
package cn.obronex.imageviewer.app.browser.normalbrowser.search;

import android.content.Context;

import cn.obronex.imageviewer.app.browser.normalbrowser.BrowserHistoryItem;
import cn.obronex.imageviewer.base.PageLifecycleListener;
import cn.obronex.imageviewer.base.ResultCallback;

import java.util.List;

/**
 * 浏览器查询
 */
public interface BrowserSearchContract {
    interface SearchPresenter extends PageLifecycleListener {
        void onKeywordChanged(String keyword);

        /**
         * Returns true when the keyword was handled as a URL, and the fragment then closes the
         * activity.
         */
        boolean submitSearch(Context activity, String keyword);

        void deleteHistoryItem(BrowserHistoryItem model);
    }

    interface SearchView extends ResultCallback<SearchPresenter> {
        void showHistory(List<BrowserHistoryItem> history);

        void showLinkWords(List<BrowserHistoryItem> linkWords);

        void setSearchText(String keyword);
    }
}
