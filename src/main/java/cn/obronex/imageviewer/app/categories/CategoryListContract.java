/*
 * Describes a paged photo list for a single category. The presenter tracks the current page,
 * whether more pages exist and the items so far, and can reload. The view gives the page size and
 * either replaces its items or appends a page, with separate error calls for a first load and for
 * load-more.
 */
package cn.obronex.imageviewer.app.categories;

import cn.obronex.imageviewer.base.PageLifecycleListener;
import cn.obronex.imageviewer.base.ResultCallback;
import cn.obronex.imageviewer.bean.category.Category;
import cn.obronex.imageviewer.data.PhotoItem;

import java.util.List;

public class CategoryListContract {
    public interface CategoryListPresenter extends PageLifecycleListener {
        void setPage(int page);

        int getPage();

        void reload();

        Category getCategory();

        List<PhotoItem> getItems();

        boolean hasMore();
    }

    interface CategoryListView extends ResultCallback<CategoryListPresenter> {
        int getPageSize();

        void appendItems(List<PhotoItem> newItems, boolean hasMore);

        void showLoadMoreError(Throwable e);

        void showPage(int page);

        void showItems(List<PhotoItem> itemList, boolean hasMore);

        void showError(Throwable e);

        List<PhotoItem> getItems();
    }
}
