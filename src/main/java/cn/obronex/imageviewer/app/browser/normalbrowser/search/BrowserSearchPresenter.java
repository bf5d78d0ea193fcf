/*
 * Drives the 2-D browser's search page and registers itself with the view as soon as it is built.
 * openSection shows the stored searches and fills the box with the address the page was opened
 * from. Each keyword change starts a background lookup of matching visited pages and remote
 * suggestions. submitSearch records the text and opens WebActivity on it. Pending lookups share
 * one CompositeDisposable, which getSection and every new keyword empty.
 */
package cn.obronex.imageviewer.app.browser.normalbrowser.search;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Patterns;

import cn.obronex.imageviewer.app.browser.normalbrowser.BrowserHistoryItem;
import cn.obronex.imageviewer.app.browser.normalbrowser.WebActivity;
import cn.obronex.imageviewer.database.BrowserSearchHistoryManager;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Search page presenter: shows the stored searches, turns typed text into matching visited pages
 * plus Baidu suggestions, and opens what is submitted in the browser.
 */
class BrowserSearchPresenter implements BrowserSearchContract.SearchPresenter {
    private final BrowserSearchContract.SearchView view;
    /**
     * This is the address of the page the search was opened from. When it is empty or null, the
     * search box stays blank.
     */
    private final String url;
    private final SuggestionSource suggestions;
    private final BrowserSearchHistoryManager searchHistory;
    /**
     * Holds at most one in-flight suggestion lookup, because every keyword change clears it before
     * adding a new one.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();

    BrowserSearchPresenter(Context context, BrowserSearchContract.SearchView view, String url) {
        this.view = view;
        this.url = url;
        this.suggestions = new WebSuggestionSource(context);
        this.searchHistory = BrowserSearchHistoryManager.getInstance(context);
        // The view receives its presenter during construction, so it must accept calls before this
        // constructor returns.
        view.onResult(this);
    }

    @Override
    public void openSection() {
        view.showHistory(searchHistory.loadHistory());
        if (!TextUtils.isEmpty(url)) {
            view.setSearchText(url);
        }
    }

    @Override
    public void getSection() {
        // Disposing the pending lookup stops a late result from reaching the view.
        disposables.clear();
    }

    @Override
    public void onKeywordChanged(final String keyword) {
        // The clear happens before the empty check, so erasing the text also cancels the lookup
        // for the previous keyword.
        disposables.clear();
        if (TextUtils.isEmpty(keyword)) {
            return;
        }
        // Visited pages that match come first, then the engine's suggestions.
        disposables.add(Observable.fromCallable(new Callable<List<BrowserHistoryItem>>() {
            @Override
            public List<BrowserHistoryItem> call() throws Exception {
                // Runs on an io thread and queries the two sources one after the other. A null
                // from either source is skipped. If the lookup throws, the error is only printed
                // and the view keeps the words it already shows.
                List<BrowserHistoryItem> words = new ArrayList<>();
                List<BrowserHistoryItem> visited = suggestions.queryHistory(keyword);
                if (visited != null) {
                    words.addAll(visited);
                }
                List<BrowserHistoryItem> remote = suggestions.fetchSuggestions(keyword);
                if (remote != null) {
                    words.addAll(remote);
                }
                return words;
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(view::showLinkWords, Throwable::printStackTrace));
    }

    /**
     * A web address is opened as it is (http:// added when it has no scheme), any other text as a
     * Baidu search. Either way the browser shows it, so the search page can close.
     */
    @Override
    public boolean submitSearch(Context activity, String keyword) {
        // The text is stored exactly as typed, before it is turned into an address.
        searchHistory.addSearchHistory(null, keyword, null);
        String target;
        if (Patterns.WEB_URL.matcher(keyword).matches()) {
            target = keyword.contains("://") ? keyword : "http://" + keyword;
        } else {
            target = "https://m.baidu.com/s?word=" + Uri.encode(keyword);
        }
        Intent intent = new Intent(activity, WebActivity.class);
        intent.putExtra("cn.obronex.imageviewer.app.browser.WebActivity.EXTRA_URL", target);
        // CLEAR_TOP with SINGLE_TOP reuses a WebActivity already in the task and closes anything
        // above it, instead of stacking a new one.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        activity.startActivity(intent);
        return true;
    }

    @Override
    public void deleteHistoryItem(BrowserHistoryItem model) {
        // The entry is removed by its title, which is the only key passed to the history store.
        searchHistory.removeHistory(model.getTitle());
    }
}
