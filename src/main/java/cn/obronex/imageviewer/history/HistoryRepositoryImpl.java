package cn.obronex.imageviewer.history;

import android.content.Context;

import io.reactivex.Observable;
import c.a.d_2;
import c.a.e_2;

import cn.obronex.imageviewer.database.DownloadDao;
import cn.obronex.imageviewer.picture.Picture;

import java.util.List;

/**
 * History here is backed by DownloadDao, a different store from the CollectionPictureStore that
 * LibraryRepositoryImpl reads for its history.
 */
public class HistoryRepositoryImpl implements HistoryRepository{

    private DownloadDao historyDao;

    public HistoryRepositoryImpl(Context context) {
        historyDao = DownloadDao.getInstance(context);
    }

    @Override
    public Observable<List<Picture>> getHistory() {
        return Observable.create(new e_2<List<Picture>>() {
            @Override
            public void a(d_2<List<Picture>> emitter) throws Exception {
                // Every run queries DownloadDao again; the list is not cached in this class.
                emitter.a(historyDao.queryAllPictures());
                emitter.c();
            }
        });
    }

    @Override
    public Observable<Boolean> addHistory(final Picture picture) {
        return Observable.create(new e_2<Boolean>() {
            @Override
            public void a(d_2<Boolean> emitter) throws Exception {
                emitter.a(historyDao.isDownloaded(picture));
                emitter.c();
            }
        });
    }

    @Override
    public Observable<Boolean> addHistories(final List<Picture> histories) {
        return Observable.create(new e_2<Boolean>() {
            @Override
            public void a(d_2<Boolean> emitter) throws Exception {
                emitter.a(historyDao.removePictures(histories));
                emitter.c();
            }
        });
    }

    @Override
    public Observable<Boolean> clearHistory() {
        return Observable.create(new e_2<Boolean>() {
            @Override
            public void a(d_2<Boolean> emitter) throws Exception {
                // emitter.c is called only after clearDownloads returns; a thrown exception skips
                // it.
                emitter.a(historyDao.clearDownloads());
                emitter.c();
            }
        });
    }
}
