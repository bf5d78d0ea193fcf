/*
 * Pairs the home screen's view and presenter: the view gets its presenter through ResultCallback's
 * onResult and receives ordered category maps through showCategories.
 */
package cn.obronex.imageviewer.app.browser.normalbrowser;

import java.util.LinkedHashMap;
import java.util.List;

import cn.obronex.imageviewer.base.PageLifecycleListener;
import cn.obronex.imageviewer.base.ResultCallback;

public interface HomeContract {
    interface HomePresenter extends PageLifecycleListener {
    }

    interface HomeView extends ResultCallback<HomePresenter> {
        void showCategories(LinkedHashMap<String, List<BrowserHistoryItem>> categories);
    }
}
