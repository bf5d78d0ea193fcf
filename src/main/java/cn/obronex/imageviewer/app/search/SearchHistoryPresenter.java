/*
 * Sits between the history panel and SearchHistoryManager. start and saveHistory read the stored
 * entries on an io thread and hand them to the view on the main thread. deleteHistory and
 * clearHistory only write to storage and leave the view to update itself. Pending reads are
 * tracked in one CompositeDisposable that stop clears.
 */
package cn.obronex.imageviewer.app.search;

import android.content.Context;

import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.SingleObserver;
import io.reactivex.SingleOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import cn.obronex.imageviewer.bean.SearchHistoryBean;
import cn.obronex.imageviewer.database.SearchHistoryManager;

import java.util.List;

class SearchHistoryPresenter implements SearchHistoryContract.Presenter {
    private final SearchHistoryContract.View view;
    private SearchHistoryManager historyRepository;
    private CompositeDisposable disposables;

    SearchHistoryPresenter(SearchHistoryContract.View view, Context context) {
        this.view = view;
        disposables = new CompositeDisposable();
        historyRepository = SearchHistoryManager.getInstance(context);
        // The view receives its presenter here, so building this object is what makes the
        // fragment's handlers usable.
        view.setPresenter(this);
    }

    @Override
    public void start() {
        loadHistory();
    }

    @Override
    public void saveHistory(SearchHistoryBean bean) {
        historyRepository.addSearchHistory(bean);
        loadHistory();
    }

    // Reads the history in the background and delivers it on the main thread.
    private void loadHistory() {
        Single.create(new SingleOnSubscribe<List<SearchHistoryBean>>() {
            @Override
            public void subscribe(SingleEmitter<List<SearchHistoryBean>> emitter) throws Exception {
                emitter.onSuccess(historyRepository.getSearchHistory());
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new SingleObserver<List<SearchHistoryBean>>() {
            @Override
            public void onSubscribe(Disposable d) {
                // Each read is tracked so stop can cancel it before its result reaches a paused
                // view.
                disposables.add(d);
            }

            @Override
            public void onSuccess(List<SearchHistoryBean> history) {
                // An empty list selects the empty state instead of an empty list view.
                if (!history.isEmpty()) view.showHistory(history);
                else view.showEmptyHistory();
            }

            @Override
            public void onError(Throwable e) {
            }
        });
    }

    @Override
    public void stop() {
        // clear disposes pending reads but keeps the container usable, so a later start can
        // subscribe again.
        disposables.clear();
    }

    @Override
    public void deleteHistory(SearchHistoryBean item) {
        historyRepository.removeSearchHistory(item);
    }

    @Override
    public void clearHistory() {
        historyRepository.clearSearchHistory();
    }
}
