/*
 * Pairs a table-of-contents presenter, which takes chapter taps and reports the current chapter,
 * with a view that shows the chapters and closes itself; the view gets its presenter through
 * onResult.
 */
package cn.obronex.imageviewer.app.comic.contents;

import cn.obronex.imageviewer.base.PageLifecycleListener;
import cn.obronex.imageviewer.base.ResultCallback;
import cn.obronex.imageviewer.comic.remote.Chapter;

import java.util.List;

public interface ComicContentsContract {
    interface Presenter extends PageLifecycleListener {
        void onChapterSelected(Chapter chapter);

        Chapter getCurrent();
    }

    interface ContentView extends ResultCallback<Presenter> {
        void showChapters(List<Chapter> chapters, Chapter selectedItem);

        void onDismiss();
    }
}
