/*
 * Reads history entries from the collection store on an I/O thread and delivers them to the
 * history view on the main thread. Each openSection starts a new read whose subscription joins a
 * composite. getSection disposes all pending reads but keeps the composite usable for the next
 * openSection.
 */
package cn.obronex.imageviewer.app.browser.normalbrowser.data;

import android.content.Context;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.disposables.CompositeDisposable;

import java.util.List;

import cn.obronex.imageviewer.database.CollectionStore;
import cn.obronex.imageviewer.bookmark.HistoryItem;

class HistoryPresenterImpl implements HistoryContract.HistoryPresenter{

    private HistoryContract.HistoryView view;
    private CollectionStore repository;
    private CompositeDisposable disposables;

    public HistoryPresenterImpl(Context context, HistoryContract.HistoryView view) {
        this.view = view;
        this.repository = CollectionStore.getInstance(context);
        this.disposables = new CompositeDisposable();
        // Registering with the view here means that creating this object wires the pair, so
        // callers need not keep it.
        view.onResult(this);
    }

    private void loadHistory(){
        Observable.create(new ObservableOnSubscribe<List<HistoryItem>>() {
            @Override
            public void subscribe(ObservableEmitter<List<HistoryItem>> emitter) throws Exception {
                List<HistoryItem> items = repository.getCollection();
                // RxJava 2 rejects a null list from the store, which arrives at onError as a
                // NullPointerException. Any exception from getCollection also goes to onError.
                emitter.onNext(items);
                emitter.onComplete();
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<List<HistoryItem>>() {
            @Override
            public void onComplete() {

            }

            @Override
            public void onSubscribe(Disposable d) {
                disposables.add(d);
            }

            @Override
            public void onNext(List<HistoryItem> items) {
                view.showHistory(items);
            }

            @Override
            public void onError(Throwable e) {
                view.showError(e);
                // Besides going to the view, the error's stack trace is printed for debugging.
                e.printStackTrace();
            }


        });
    }

    @Override
    public void openSection() {
        loadHistory();
    }

    @Override
    public void getSection() {
        disposables.clear();
    }
}
