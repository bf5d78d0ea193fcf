/*
 * Loads the user's favorites through a LibraryRepositoryImpl and hands them to a LoadListener,
 * keeping the last list for getItems. enter() subscribes on the RxJava io scheduler and observes
 * on the Android main thread, so the albums field and every listener call are touched only from
 * the main thread. cancel() clears the shared CompositeDisposable, which stops a load that is
 * still running. The status queries return constants, except isPaused, which reports the enabled
 * flag; nothing in this class changes that flag.
 */
package cnvr.obronex.imageviewer.lihai.b.cloud;

import android.content.Context;

import io.reactivex.Observer;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.android.schedulers.AndroidSchedulers;

import cn.obronex.imageviewer.comic.remote.Comic;
import cn.obronex.imageviewer.library.LibraryRepositoryImpl;
import cn.obronex.vr.runscene.task.LoadListener;
import cn.obronex.vr.runscene.task.PlaybackState;

import cnvr.obronex.imageviewer.lihai.datasource.BaseDataSource;

import java.util.List;

public class CloudAlbumScene extends BaseDataSource {
    private boolean enabled=true;
    private LibraryRepositoryImpl repository;
    /**
     * Holds the list from the most recent onNext. It stays null until a load succeeds, and each
     * new emission replaces it rather than merging into it.
     */
    private List<Comic> albums;
    private CompositeDisposable disposables;

    public CloudAlbumScene(Context context){
        repository=new LibraryRepositoryImpl(context);
        disposables=new CompositeDisposable();
    }

    @Override
    public void cancel() {
        // clear() disposes every subscription registered in onSubscribe but keeps the container
        // usable, so enter() can run again after a cancel; dispose() would instead make later adds
        // dispose at once.
        disposables.clear();
    }

    @Override
    public void enter(PlaybackState transition, final LoadListener listener) {
        repository.getFavorites().subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<List<Comic>>() {
                           @Override
                           public void onError(Throwable e) {
                               // A failed load reaches the listener only through onStart, never
                               // onLoaded, so albums keeps whatever an earlier load stored.
                               e.printStackTrace();
                               listener.onStart();
                           }

                           @Override
                           public void onComplete() {

                           }

                           @Override
                           public void onNext(List<Comic> onAlbums) {
                               // The field is set before the listener runs, so a listener that
                               // calls getItems() inside onLoaded already sees the new list.
                               albums=onAlbums;
                               listener.onLoaded(onAlbums,true);
                           }

                           @Override
                           public void onSubscribe(Disposable disposable) {
                                // Registering the disposable as soon as the subscription exists
                                // lets cancel() stop the load before the first result arrives.
                                disposables.add(disposable);
                           }
                       }
                );
    }

    @Override
    public void exit(PlaybackState transition, LoadListener listener) {

    }

    @Override
    public boolean isActive() {
        return false;
    }

    @Override
    public boolean isPaused() {
        return enabled;
    }

    @Override
    public int getStatus() {
        return 0;
    }

    @Override
    public List<Comic> getItems() {
        return albums;
    }
}
