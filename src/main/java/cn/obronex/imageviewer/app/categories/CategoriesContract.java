/*
 * Pairs the all-categories grid with its presenter: the presenter hands itself to the view through
 * onResult, loads one section's categories on openSection, and reports back through showCategories
 * or showError.
 */
package cn.obronex.imageviewer.app.categories;

import cn.obronex.imageviewer.base.PageLifecycleListener;
import cn.obronex.imageviewer.base.ResultCallback;
import cn.obronex.imageviewer.bean.category.Category;

import java.util.List;

public interface CategoriesContract {
    interface CategoriesView extends ResultCallback<CategoriesPresenter> {
        void showCategories(List<Category> categories);

        void showError(Throwable e);
    }

    interface CategoriesPresenter {
        void openSection();

        void unsubscribe();

        String getSection();
    }
}
