/*
 * Pairs a bookmark view, which gets its presenter through onResult and then a loaded folder or an
 * error, with a presenter driven by lifecycle calls.
 */
package cn.obronex.imageviewer.app.browser.normalbrowser.data;

import cn.obronex.imageviewer.base.PageLifecycleListener;
import cn.obronex.imageviewer.base.ResultCallback;
import cn.obronex.imageviewer.bookmark.BookmarkFolder;

public interface BookmarkContract {
    interface BookmarkView extends ResultCallback<BookmarkPresenter>{
        void showBookmarks(BookmarkFolder bookmarkFolder);

        void showError(Throwable e);
    }

    interface BookmarkPresenter extends PageLifecycleListener{

    }

}
