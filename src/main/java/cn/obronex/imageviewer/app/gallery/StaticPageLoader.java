package cn.obronex.imageviewer.app.gallery;

import cn.obronex.imageviewer.data.PhotoItem;

import java.util.List;
import io.reactivex.Observable;

/**
 * Serves a fixed list. firstPage reports it with hasMore true, nextPage returns Observable.empty() without
 * loading anything, and the index stays 0.
 */
public class StaticPageLoader implements PagedLoader<PageResult<List<PhotoItem>>> {
    private List<PhotoItem> items;
    private int pageIndex;
    private int pageSize;
    public StaticPageLoader(List<PhotoItem> items, int pageIndex, int pageSize) {
        this.items = items;
        this.pageIndex = pageIndex;
        this.pageSize = pageSize;
    }

    @Override
    public Observable<PageResult<List<PhotoItem>>> firstPage() {
        return Observable.just(new PageResult<List<PhotoItem>>(items, true, false));
    }

    @Override
    public Observable<PageResult<List<PhotoItem>>> nextPage() {
        return Observable.empty();
    }

    @Override
    public int getPageIndex() {
        // Always 0, whatever pageIndex was given.
        return 0;
    }
}
