/*
 * Exposes picture history from a DownloadDao as cold Observables: each method wraps one DAO call
 * in Observable.create, and on subscription emits that call's result once, then completes. The DAO
 * is not touched until someone subscribes, and each new subscription repeats the call. The work
 * runs on the subscribing thread unless the caller adds subscribeOn.
 */
package cn.obronex.imageviewer.history;

import android.content.Context;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import cn.obronex.imageviewer.database.DownloadDao;
import cn.obronex.imageviewer.picture.Picture;

import java.util.List;

public class HistoryRepositoryImpl implements HistoryRepository{

    /**
     * The DownloadDao that all four methods call, set once in the constructor from
     * getInstance(context).
     */
    private DownloadDao historyDao;

    public HistoryRepositoryImpl(Context context) {
        historyDao = DownloadDao.getInstance(context);
    }

    @Override
    public Observable<List<Picture>> getHistory() {
        return Observable.create(new ObservableOnSubscribe<List<Picture>>() {
            @Override
            public void subscribe(ObservableEmitter<List<Picture>> emitter) throws Exception {
                // If queryAllPictures returns null, RxJava 2 rejects it in onNext and the
                // subscriber gets a NullPointerException through onError instead of a list.
                emitter.onNext(historyDao.queryAllPictures());
                emitter.onComplete();
            }
        });
    }

    @Override
    public Observable<Boolean> addHistory(final Picture picture) {
        return Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(ObservableEmitter<Boolean> emitter) throws Exception {
                emitter.onNext(historyDao.isDownloaded(picture));
                emitter.onComplete();
            }
        });
    }

    @Override
    public Observable<Boolean> addHistories(final List<Picture> histories) {
        return Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(ObservableEmitter<Boolean> emitter) throws Exception {
                emitter.onNext(historyDao.removePictures(histories));
                emitter.onComplete();
            }
        });
    }

    @Override
    public Observable<Boolean> clearHistory() {
        return Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(ObservableEmitter<Boolean> emitter) throws Exception {
                // emitter.onComplete is called only after clearDownloads returns; a thrown exception skips
                // it.
                emitter.onNext(historyDao.clearDownloads());
                emitter.onComplete();
            }
        });
    }
}
