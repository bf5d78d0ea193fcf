/*
 * Loads the collection list of Show entries through a LibraryRepository and reports it to a
 * LoadListener, keeping a copy for getItems. The query runs on the RxJava io scheduler, and its
 * callbacks run on the Android main thread. Each subscription is added to a CompositeDisposable
 * that cancel() clears, so several enter() calls can be pending at once and are all stopped
 * together. The remaining queries return constants, apart from isPaused, which returns the enabled
 * field; that field is initialised to true and never reassigned here.
 */
package cnvr.obronex.imageviewer.lihai.b.cloud;

import android.content.Context;

import io.reactivex.Observer;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.android.schedulers.AndroidSchedulers;

import cn.obronex.imageviewer.data.PhotoItem;
import cn.obronex.imageviewer.remote.Show;
import cn.obronex.imageviewer.library.LibraryRepository;
import cn.obronex.imageviewer.library.LibraryRepositoryImpl;
import cn.obronex.vr.runscene.task.LoadListener;
import cn.obronex.vr.runscene.task.PlaybackState;

import cnvr.obronex.imageviewer.lihai.datasource.BaseDataSource;

import java.util.List;

public class CloudPanoItemScene extends BaseDataSource {

    private boolean enabled=true;
    private LibraryRepository source;
    /**
     * Latest collection list, or null if no load has succeeded yet. Each onNext replaces it.
     */
    private List<Show> items;
    private CompositeDisposable disposables;

    public CloudPanoItemScene(Context context){
        source=new LibraryRepositoryImpl(context);
        disposables=new CompositeDisposable();
    }

    @Override
    public void cancel() {
        // Stops every pending getCollections subscription. Because clear() rather than dispose()
        // is used, the scene can be entered again afterwards.
        disposables.clear();
    }

    @Override
    public void enter(PlaybackState transition, final LoadListener listener) {
        source.getCollections().subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<List<Show>>() {
                           @Override
                           public void onError(Throwable e) {
                               e.printStackTrace();
                               // Errors are signalled to the listener only via onStart, and no
                               // onLoaded call follows for this attempt.
                               listener.onStart();
                           }

                           @Override
                           public void onComplete() {

                           }

                           @Override
                           public void onNext(List<Show> onItems) {
                               // Set before onLoaded so the listener and getItems() agree on the
                               // current list.
                               items=onItems;
                               listener.onLoaded(onItems,true);
                           }

                           @Override
                           public void onSubscribe(Disposable disposable) {
                               // Tracking the disposable here is what makes cancel() effective for
                               // this subscription.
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
    public List<? extends PhotoItem> getItems() {
        return items;
    }
}
