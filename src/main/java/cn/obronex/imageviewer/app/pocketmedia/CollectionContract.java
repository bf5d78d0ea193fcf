/*
 * Defines how the collection page and its presenter talk: the presenter sends grouped media or a
 * load failure to the view, and the view asks it to delete rows by position.
 */
package cn.obronex.imageviewer.app.pocketmedia;

import java.util.List;
import java.util.Map;

import cn.obronex.imageviewer.base.PageLifecycleListener;
import cn.obronex.imageviewer.base.ResultCallback;
import cn.obronex.imageviewer.data.PhotoItem;

public class CollectionContract {
    public interface CollectionView extends ResultCallback<CollectionPresenter> {
        void showCollections(Map<String, List<PhotoItem>> collections);
        void showError(Throwable e);
    }

    interface CollectionPresenter extends PageLifecycleListener {
        void deleteItems(List<Integer> positions);
    }

}
