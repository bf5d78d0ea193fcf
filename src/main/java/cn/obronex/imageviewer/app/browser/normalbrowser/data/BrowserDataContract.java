/*
 * Pairs a tabbed view that can switch to a page by index with a presenter driven by lifecycle
 * calls.
 */
package cn.obronex.imageviewer.app.browser.normalbrowser.data;

import cn.obronex.imageviewer.base.PageLifecycleListener;
import cn.obronex.imageviewer.base.ResultCallback;

public interface BrowserDataContract {
    interface BrowserDataView extends ResultCallback<BrowserDataPresenter>{
        void selectPage(int page);
    }

    interface BrowserDataPresenter extends PageLifecycleListener{

    }

}
