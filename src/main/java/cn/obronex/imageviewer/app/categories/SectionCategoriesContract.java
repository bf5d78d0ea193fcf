/*
 * Pairs the tabbed section screen with its presenter. The presenter loads the section's categories
 * and calls showSections with the category to open first; its getCurrentPresenter is answered by
 * the view, which knows which tab is visible.
 */
package cn.obronex.imageviewer.app.categories;

import cn.obronex.imageviewer.base.PageLifecycleListener;
import cn.obronex.imageviewer.base.ResultCallback;
import cn.obronex.imageviewer.bean.category.Category;

import java.util.List;

public interface SectionCategoriesContract {
    interface SectionView extends ResultCallback<SectionPresenter> {
        void showSections(List<Category> categories, String defaultCategory);

        void showLoading();

        void showError();

        CategoryPresenter getCurrentPresenter();
    }

    interface SectionPresenter {
        void openSection();

        void unsubscribe();

        CategoryPresenter getCurrentPresenter();

        String getSection();
    }
}
