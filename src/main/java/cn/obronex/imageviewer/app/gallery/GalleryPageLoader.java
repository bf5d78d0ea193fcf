/*
 * Pages the photo items of one category. firstPage replays the list and hasMore flag it was built
 * with. Each nextPage asks the category loader for pageIndex + 1, appends the items to the shared
 * list and advances pageIndex only after the request completes.
 */
package cn.obronex.imageviewer.app.gallery;

import cn.obronex.imageviewer.bean.category.Category;
import cn.obronex.imageviewer.data.PhotoItem;
import cn.obronex.imageviewer.data.PictureResult;
import cn.obronex.imageviewer.pages.CategoryLoader;
import cn.obronex.imageviewer.pages.DefaultCategoryLoader;
import cn.obronex.imageviewer.pages.ExtendedCategoryLoader;

import java.util.List;
import io.reactivex.exceptions.Exceptions;
import io.reactivex.Observable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Function;

public class GalleryPageLoader implements PagedLoader<PageResult<List<PhotoItem>>> {
    private List<PhotoItem> items;
    private int pageIndex;
    private int pageSize;
    private int totalCount;
    private Category category;
    private boolean hasMore;
    private CategoryLoader dataSource;
    public GalleryPageLoader(Category category, List<PhotoItem> items, int pageIndex, int pageSize, int totalCount, boolean hasMore) {
        this.pageSize = pageSize;
        this.totalCount = totalCount;
        this.category = category;
        this.items = items;
        this.pageIndex = pageIndex;
        this.hasMore = hasMore;
        // The two literals differ, so the comparison is false and the DefaultCategoryLoader branch
        // is the one taken.
        if ("expect".equals("release")) {
            dataSource = new ExtendedCategoryLoader();
        } else {
            dataSource = new DefaultCategoryLoader();
        }
    }

    @Override
    public Observable<PageResult<List<PhotoItem>>> firstPage() {
        // No request is made here, and fromCache is false.
        return Observable.just(new PageResult<List<PhotoItem>>(items, hasMore, false));
    }

    @Override
    public Observable<PageResult<List<PhotoItem>>> nextPage() {
        // Example: built with pageIndex 1, the first nextPage requests page 2. pageIndex becomes 2
        // only on completion, so after an error the next call asks for page 2 again.
        return dataSource.loadContent(category, pageIndex + 1)
                .map(new Function<PictureResult, PageResult<List<PhotoItem>>>() {
                    @Override
                    public PageResult<List<PhotoItem>> apply(PictureResult value)
                            throws Exception {
                        // A failed result becomes an onError carrying the result's message.
                        if (!value.isSuccess()) {
                            throw Exceptions.propagate(new Throwable(value.message));
                        }
                        List<PhotoItem> addList = value.getItems();
                        // items is the list object given to the constructor, so appending also
                        // grows the caller's list.
                        if (items != null) {
                            items.addAll(addList);
                        } else {
                            items = addList;
                        }
                        // result and result2 are the same object, so the returned PageResult holds
                        // only the newly added items as its value, with hasMore taken from
                        // getComplete(). With 20 items held and a page of 10, items grows to 30
                        // while getValue() returns those 10.
                        PageResult<List<PhotoItem>> result = new PageResult<List<PhotoItem>>(items, value.getComplete(), false);
                        PageResult<List<PhotoItem>> result2 = result;
                        result.setHasMore(value.getComplete());
                        result2.setValue(addList);
                        return result;
                    }
                }).doOnComplete(new Action() {
                    @Override
                    public void run() throws Exception {
                        pageIndex++;
                    }
                });
    }

    @Override
    public int getPageIndex() {
        return pageIndex;
    }
}
