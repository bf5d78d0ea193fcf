/*
 * Declares the calls between the history panel and its presenter. The view shows a list or an
 * empty state. The presenter starts, stops, saves an entry, deletes one entry or clears them all.
 */
package cn.obronex.imageviewer.app.search;

import cn.obronex.imageviewer.bean.SearchHistoryBean;

import java.util.List;

/**
 * Contract between the search history panel and its presenter.
 */
public interface SearchHistoryContract {
    interface View {
        void setPresenter(Presenter presenter);

        void showHistory(List<SearchHistoryBean> history);

        void showEmptyHistory();
    }

    interface Presenter {
        void start();

        void stop();

        void saveHistory(SearchHistoryBean bean);

        void deleteHistory(SearchHistoryBean bean);

        void clearHistory();
    }
}
