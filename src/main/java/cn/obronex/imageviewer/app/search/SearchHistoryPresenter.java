package cn.obronex.imageviewer.app.search;

import android.content.Context;

import c.a.j_2;
import c.a.k;
import c.a.l;
import c.a.m;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import cn.obronex.imageviewer.bean.SearchHistoryBean;
import cn.obronex.imageviewer.database.SearchHistoryManager;

import java.util.List;

/**
 * Presenter for the history panel. The constructor registers it with the view, so the view has a
 * presenter as soon as this object exists.
 */
class SearchHistoryPresenter implements SearchHistoryContract.Presenter {
    private final SearchHistoryContract.View view;
    private SearchHistoryManager historyRepository;
    private c.a.b.a_2 disposables;

    SearchHistoryPresenter(SearchHistoryContract.View view, Context context) {
        this.view = view;
        disposables = new c.a.b.a_2();
        historyRepository = SearchHistoryManager.getInstance(context);
        view.setPresenter(this);
    }

    @Override
    public void start() {
        loadHistory();
    }

    @Override
    public void saveHistory(SearchHistoryBean bean) {
        // The write happens before the reload, so the reload reads the list with the new entry.
        historyRepository.addSearchHistory(bean);
        loadHistory();
    }

    // Reads the history in the background and delivers it on the main thread.
    private void loadHistory() {
        j_2.a(new m<List<SearchHistoryBean>>() {
            @Override
            public void a(k<List<SearchHistoryBean>> emitter) throws Exception {
                emitter.a(historyRepository.getSearchHistory());
            }
        }).b(Schedulers.io()).a(AndroidSchedulers.mainThread()).a(new l<List<SearchHistoryBean>>() {
            @Override
            public void a(c.a.b.b_2 d) {
                disposables.a(d);
            }

            @Override
            public void a(List<SearchHistoryBean> history) {
                // An empty result shows the empty state instead of binding an empty adapter.
                if (!history.isEmpty()) view.showHistory(history);
                else view.showEmptyHistory();
            }

            // Load errors are ignored, and the view keeps whatever it last showed.
            @Override
            public void a(Throwable e) {
            }
        });
    }

    @Override
    public void stop() {
        disposables.c();
    }

    @Override
    public void deleteHistory(SearchHistoryBean item) {
        // Only the repository changes here, because the view has already removed the row.
        historyRepository.removeSearchHistory(item);
    }

    @Override
    public void clearHistory() {
        historyRepository.clearSearchHistory();
    }
}
