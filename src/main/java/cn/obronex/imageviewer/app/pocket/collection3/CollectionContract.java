/*
 * Pairs a collection presenter that can clear all history with a view that shows the pictures and
 * a total size label; the view gets its presenter through onResult.
 */
package cn.obronex.imageviewer.app.pocket.collection3;

import cn.obronex.imageviewer.base.PageLifecycleListener;
import cn.obronex.imageviewer.base.ResultCallback;
import cn.obronex.imageviewer.picture.Picture;

import java.util.List;

public class CollectionContract {
    public interface Presenter extends PageLifecycleListener {
        void deleteAll();
    }

    public interface View extends ResultCallback<Presenter> {
        void showPages(List<Picture> pages, String totalSize);
    }
}
