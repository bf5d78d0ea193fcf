/*
 * Pairs the web page view and presenter: the presenter records visits and loading state, while the
 * view, given its presenter through onResult, shows the title and a loading state.
 */
package cn.obronex.imageviewer.app.browser.normalbrowser;

import cn.obronex.imageviewer.base.PageLifecycleListener;
import cn.obronex.imageviewer.base.ResultCallback;

interface WebContract {

    interface WebPresenter extends PageLifecycleListener {
        void recordVisit(String url, String title);

        void setLoading(boolean loading);
    }

    interface WebView2 extends ResultCallback<WebPresenter> {
        void showTitle(String title);

        void showLoading(boolean show);
    }
}
