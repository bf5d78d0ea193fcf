/*
 * Connects the browser view to three stores. It pushes the current URL to the view as a title,
 * records each visited page into history off the main thread, and toggles whether the current page
 * is collected. Store work runs on the RxJava io scheduler and results come back on the Android
 * main thread, where the Boolean from collectDao.removeTrack sets the view's collect state through
 * showLoading. recordVisit must run before setLoading, since it creates the browserEntry that
 * setLoading reads. All subscriptions share one CompositeDisposable, which getSection disposes.
 */
package cn.obronex.imageviewer.app.browser.normalbrowser;

import android.content.Context;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import cn.obronex.imageviewer.database.BrowserHistoryManager;
import cn.obronex.imageviewer.database.CollectionStore;
import cn.obronex.imageviewer.database.ComicStore;

class BrowserPresenter implements WebContract.WebPresenter {

    private final WebContract.WebView2 view;
    private String url;
    private BrowserHistoryManager historyManager;
    private ComicStore collectDao;
    private CollectionStore historyDao;
    private CompositeDisposable disposables;
    /**
     * Last page passed to recordVisit; null until the first call, and read by setLoading for its
     * URL, title and icon.
     */
    private BrowserHistoryItem browserEntry;

    BrowserPresenter(Context context, WebContract.WebView2 view, String url) {
        collectDao = ComicStore.getInstance(context);
        historyDao = CollectionStore.getInstance(context);
        this.view = view;
        this.url = url;
        this.historyManager = BrowserHistoryManager.getInstance(context);
        this.disposables = new CompositeDisposable();
        // Registers itself with the view through onResult, which is how the fragment's presenter
        // field gets set.
        this.view.onResult(this);
    }


    @Override
    public void openSection() {
        showUrl(url);
    }

    /**
     * Stores the URL and forwards it unchanged to view.showTitle, which treats null as no page to
     * load.
     */
    public void showUrl(String passUrl) {
        url = passUrl;
        view.showTitle(url);
    }

    @Override
    public void recordVisit(final String url, final String title) {
        // The third history argument and the entry's icon are always null here.
        final String target2 = null;
        browserEntry = new BrowserHistoryItem(url, target2, title);
        // The three store calls run in order on the io thread; the emitted removeTrack result
        // reaches onNext on the main thread.
        Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(ObservableEmitter<Boolean> e) throws Exception {
                historyManager.addHistory(url, title, target2);
                historyDao.addTrack(url, title, target2, System.currentTimeMillis());
                e.onNext(collectDao.removeTrack(url));
                e.onComplete();
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Boolean>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        disposables.add(d);
                    }

                    @Override
                    public void onNext(Boolean value) {
                        // A null result counts as false, so the collect button ends up unselected.
                        view.showLoading(value != null && value);
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                    }

                    @Override
                    public void onComplete() {
                    }
                });

    }

    @Override
    public void setLoading(boolean loading) {
        // A selected button counts as collected. True removes the comic; false adds it with the
        // title in two fields, the entry icon and the "/root" string. These writes run on the
        // calling thread; only the follow-up removeTrack query below goes to the io thread.
        if (loading) {
            collectDao.removeComic(browserEntry.getUrl());
        } else {
            collectDao.addComic(browserEntry.getUrl(), browserEntry.getTitle(), browserEntry.getTitle(), browserEntry.getIcon(), "/root");
        }
        Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(ObservableEmitter<Boolean> e) throws Exception {
                e.onNext(collectDao.removeTrack(browserEntry.getUrl()));
                e.onComplete();
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Boolean>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        disposables.add(d);
                    }

                    @Override
                    public void onNext(Boolean value) {
                        view.showLoading(value != null && value);
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                    }

                    @Override
                    public void onComplete() {
                    }
                });

    }

    @Override
    public void getSection() {
        // A disposed CompositeDisposable disposes any Disposable added later at once, so
        // subscriptions begun after this call are cancelled in onSubscribe.
        disposables.dispose();
    }
}
