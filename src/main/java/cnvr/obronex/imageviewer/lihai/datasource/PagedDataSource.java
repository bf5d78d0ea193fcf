/*
 * Wraps a PagedLoader so a scene can fetch photo pages. enter subscribes to the first page and
 * exit to the next one, and results are observed on the main thread. Each page replaces items
 * instead of being added to it, and the page index is kept by the loader, not here. Subscriptions
 * go into one CompositeDisposable, which cancel clears.
 */
package cnvr.obronex.imageviewer.lihai.datasource;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import cn.obronex.imageviewer.app.gallery.PageResult;
import cn.obronex.imageviewer.app.gallery.PagedLoader;
import cn.obronex.imageviewer.data.PhotoItem;
import cn.obronex.vr.runscene.task.LoadListener;
import cn.obronex.vr.runscene.task.PlaybackState;
import cnvr.obronex.imageviewer.lihai.browse.GalleryData;

import java.util.ArrayList;
import java.util.List;

public class PagedDataSource<T extends GalleryData> extends BaseDataSource {
    private List<PhotoItem> items;
    private boolean hasMore;
    private CompositeDisposable disposables;
    private PagedLoader<PageResult<List<PhotoItem>>> pager;

    public PagedDataSource(PagedLoader<PageResult<List<PhotoItem>>> pager) {
        this.items = new ArrayList<>();
        this.disposables = new CompositeDisposable();
        this.pager = pager;
    }

    @Override
    public void enter(PlaybackState source, final LoadListener listener) {
        // With a null loader only a stack trace is printed; the listener gets no call at all.
        if (pager == null) {
            new Exception("有问题，请检查").printStackTrace();
        }else{
            pager.firstPage()
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<PageResult<List<PhotoItem>>>() {
                        @Override
                        public void onSubscribe(Disposable d) {
                            disposables.add(d);
                        }

                        @Override
                        public void onNext(PageResult<List<PhotoItem>> listPageResult) {
                            // Values are only stored here; if the stream emits more than once, the
                            // listener sees just the last one at completion.
                            items = listPageResult.getValue();
                            hasMore = listPageResult.getHasMore();
                        }

                        @Override
                        public void onError(Throwable t) {
                            t.printStackTrace();
                            listener.onStart();
                        }

                        @Override
                        public void onComplete() {
                            // The listener is called on completion. On error it gets onStart,
                            // the failure signal.
                            listener.onLoaded(items, hasMore);
                        }
                    });
        }
    }

    @Override
    public void exit(PlaybackState source, final LoadListener listener) {
        if (pager == null) {
            new Exception("有问题，请检查").printStackTrace();
        }else{
            // Next-page results are reported straight from onNext, not on completion as in enter.
            pager.nextPage()
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<PageResult<List<PhotoItem>>>() {

                        @Override
                        public void onSubscribe(Disposable d) {
                            disposables.add(d);
                        }

                        @Override
                        public void onNext(PageResult<List<PhotoItem>> listPageResult) {
                            hasMore = listPageResult.getHasMore();
                            // items now holds only this page's values, replacing the previous
                            // page.
                            items = listPageResult.getValue();
                            listener.onLoaded(items, hasMore);
                        }

                        @Override
                        public void onError(Throwable t) {
                            // A failed next page clears hasMore, so isPaused returns false
                            // afterwards; the listener gets no call on this path.
                            hasMore = false;
                            t.printStackTrace();
                        }

                        @Override
                        public void onComplete() {

                        }
                    });
        }
    }

    @Override
    public void cancel() {
        // clear disposes pending page requests but leaves the container usable for later calls.
        disposables.clear();
    }

    @Override
    public boolean isActive() {
        return false;
    }

    @Override
    public boolean isPaused() {
        // Returns hasMore, which is false until a page result arrives.
        return hasMore;
    }

    @Override
    public int getStatus() {
        // The page index comes from the loader; it is 0 when there is no loader.
        return pager != null ? pager.getPageIndex() : 0;
    }


    @Override
    public List<? extends PhotoItem> getItems() {
        return items;
    }
}
