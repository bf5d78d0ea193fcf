/*
 * Reads the picture history on the io scheduler and hands the pictures, together with a string
 * mapped from them, to the collection view on the main thread. Subscriptions go into one
 * CompositeDisposable that getSection clears, and deleteAll clears the repository history and then
 * reloads. The constructor registers the presenter with the view through onResult.
 */
package cn.obronex.imageviewer.app.pocket.collection3;

import android.content.Context;

import io.reactivex.functions.Function;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;

import cn.obronex.imageviewer.picture.Picture;
import cn.obronex.imageviewer.history.HistoryRepository;
import cn.obronex.imageviewer.history.HistoryRepositoryImpl;

import java.util.ArrayList;
import java.util.List;

public class CollectionPresenter implements CollectionContract.Presenter {

    private final CollectionContract.View view;
    private final HistoryRepository repository;

    /**
     * Shared by loads; getSection and deleteAll's completion both clear it.
     */
    private CompositeDisposable disposables;
    public CollectionPresenter(Context context, CollectionContract.View view) {
        this.view = view;
        repository = new HistoryRepositoryImpl(context);
        disposables = new CompositeDisposable();
        view.onResult(this);
    }
    private void loadPages() {
        // A new list for each load, filled in the map step on the io thread and read on the main
        // thread in onTotalSize.
        final List<Picture> photos = new ArrayList<>();
        // The map step copies the pictures aside and emits the string that the view shows as the
        // total size.
        repository.getHistory().map(new Function<List<Picture>, String>() {
            @Override
            public String apply(List<Picture> pictures) throws Exception {
                photos.addAll(pictures);
                return "";
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer() {
            @Override
            public void onSubscribe(Disposable d) {
                disposables.add(d);
            }

            // Runs on the AndroidSchedulers.mainThread() scheduler chosen above, so the view is updated there.
            public void onTotalSize(String value) {
                view.showPages(photos, value);
            }

            // Errors are only printed, and the view keeps whatever it last showed.
            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
            }

            // Forwards each emitted value to the typed handler
            @Override
            public void onNext(Object value) {
                onTotalSize((String) value);
            }

            @Override
            public void onComplete() {

            }
        });
    }
    @Override
    public void openSection() {
        loadPages();
    }

    /**
     * Disposes pending loads; the fragment calls this when it is hidden or not visible to the
     * user.
     */
    @Override
    public void getSection() {
        disposables.clear();
    }

    @Override
    public void deleteAll() {
        // Cleared on the Schedulers.io() scheduler, then the rows are reloaded, so the reload reads
        // the cleared table; loads begun before it are dropped, so none hands on the old rows.
        repository.clearHistory().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).doOnComplete(new Action() {
            @Override
            public void run() throws Exception {
                disposables.clear();
                openSection();
            }
        }).subscribe();
    }
}
