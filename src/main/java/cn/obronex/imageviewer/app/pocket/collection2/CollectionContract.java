/*
 * Pairs a view that receives its presenter through onResult and shows Show items, an empty state
 * or a scroll target, with a presenter that deletes the items the user chose.
 */
package cn.obronex.imageviewer.app.pocket.collection2;

import cn.obronex.imageviewer.base.PageLifecycleListener;
import cn.obronex.imageviewer.base.ResultCallback;
import cn.obronex.imageviewer.remote.Show;

import java.util.List;

public interface CollectionContract {
    interface View2 extends ResultCallback<Presenter> {
        void showItems(List<Show> items);

        void resetEditMode();

        void showLoading();

        void scrollToPosition(int position);
    }

    interface Presenter extends PageLifecycleListener {
        void deleteItems(List<Show> selectedItems);
    }
}
