/*
 * Pages picture entries for one category from the image loader and reports the growing list
 * through a LoadListener. The first enter requests page 1 and caches the result, and every later
 * enter replays that cache. Each exit that passes the end and in-flight checks advances page and
 * appends the next batch. A failed batch restores the previous page number and reports onStart
 * instead of onLoaded.
 */
package cnvr.obronex.imageviewer.lihai.pages;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import cn.obronex.imageviewer.data.PhotoItem;
import cn.obronex.imageviewer.picture.ListResult;
import cn.obronex.imageviewer.datasource.ImageLoader;
import cn.obronex.imageviewer.datasource.ImageLoaderImpl;
import cn.obronex.storage.Logger;
import cn.obronex.vr.runscene.task.LoadListener;
import cn.obronex.vr.runscene.task.PlaybackState;
import cnvr.obronex.imageviewer.lihai.datasource.CategoryUtils;

import java.util.List;

public class ImagePageList extends PageList {
    private ImageLoader loader = new ImageLoaderImpl();
    /**
     * Filled by the first successful enter and appended to in place by exit, so the loader's list
     * must accept addAll.
     */
    private List items;
    private int page = 1;
    private boolean noMore;
    private boolean loading;

    public ImagePageList() {
        this.title = "图片";
    }

    @Override
    public void cancel() {
    }

    @Override
    public void enter(PlaybackState transition, final LoadListener listener) {
        // No request when a list is cached, so the picture list is only fetched once per instance.
        if (items != null) {
            listener.onLoaded(items, noMore);
        } else {
            loader.loadPreviews(CategoryUtils.getKey(transition), page).subscribe(new Observer() {
                @Override
                public void onComplete() {
                }

                @Override
                public void onSubscribe(Disposable mdisposable) {
                }

                @Override
                public void onNext(Object obj) {
                    ListResult listResult = (ListResult) obj;
                    if (listResult.isSuccess()) {
                        items = listResult.getPictures();
                        noMore = listResult.isEnd();
                        listener.onLoaded(items, noMore);
                    } else {
                        // items is left null here, so a later enter tries the first page again.
                        listener.onStart();
                    }
                    loading = false;
                }

                @Override
                public void onError(Throwable throwable) {
                    throwable.printStackTrace();

                    listener.onStart();
                    loading = false;
                }
            });
        }
    }

    @Override
    public void exit(PlaybackState transition, final LoadListener listener) {
        // Once a page reports its end, exit stops requesting entirely.
        if (noMore) {
            Logger.info("没有更多");
        } else if (loading || items == null) {
            Logger.info("正在加载中");
        } else {
            // Marking loading first blocks overlapping load-more calls until a callback clears it.
            loading = true;
            // For example page 3 becomes 4 and page 4 is requested.
            page++;
            loader.loadPreviews(CategoryUtils.getKey(transition), page).subscribe(new Observer() {
                @Override
                public void onComplete() {
                }

                @Override
                public void onSubscribe(Disposable mdisposable) {
                }

                @Override
                public void onNext(Object obj) {
                    ListResult listResult = (ListResult) obj;
                    if (listResult.isSuccess()) {
                        // New pictures go onto the end of the existing list, so earlier indexes
                        // stay valid.
                        items.addAll(listResult.getPictures());
                        noMore = listResult.isEnd();
                        listener.onLoaded(items, noMore);
                    } else {
                        page--;
                        listener.onStart();
                    }
                    loading = false;
                }

                @Override
                public void onError(Throwable throwable) {
                    throwable.printStackTrace();

                    // Same rollback as the unsuccessful-result branch, so an error and a failed
                    // result are retried alike.
                    page--;
                    listener.onStart();
                    loading = false;
                }
            });
        }
    }

    @Override
    public boolean isActive() {
        return loading;
    }

    @Override
    public boolean isPaused() {
        // Reports whether the last loaded page was marked as the end.
        return noMore;
    }

    @Override
    public int getStatus() {
        // The last page loaded or being requested, or 1 before any loadMore.
        return page;
    }

    @Override
    public List<? extends PhotoItem> getItems() {
        return items;
    }
}
