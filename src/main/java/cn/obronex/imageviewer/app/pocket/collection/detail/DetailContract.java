/*
 * Declares the two sides of the picture detail page: a presenter driven by page lifecycle calls
 * and asked to remove pictures, and a view it drives to show pictures or an empty state, leave
 * edit mode and scroll.
 */
package cn.obronex.imageviewer.app.pocket.collection.detail;

import cn.obronex.imageviewer.base.PageLifecycleListener;
import cn.obronex.imageviewer.base.ResultCallback;
import cn.obronex.imageviewer.picture.Picture;

import java.util.List;

public interface DetailContract {
    interface Presenter extends PageLifecycleListener{
        void deleteItems(List<Picture> pictures);
    }

    interface View extends ResultCallback<Presenter> {
        void showEmpty();

        void showPhotos(List<Picture> pictures);

        void exitEditMode();

        void scrollToPosition(int position);
    }
}
