/*
 * Pairs the search result view, which gets its presenter through onResult and shows loading,
 * errors or result modules, with a presenter that adds clearHistory to its lifecycle calls.
 */
package cn.obronex.imageviewer.app.search;

import cn.obronex.imageviewer.app.modules.ModuleGroup;
import cn.obronex.imageviewer.base.PageLifecycleListener;
import cn.obronex.imageviewer.base.ResultCallback;

import java.util.List;

public interface SearchContract {
    interface View2 extends ResultCallback<Presenter> {
        void showEmpty();
        void showError(Throwable e);
        void showResults(List<ModuleGroup> results);
    }

    interface Presenter extends PageLifecycleListener {
        void clearHistory();
    }
}
