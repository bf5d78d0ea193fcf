/*
 * Defines the two-way contract for the collection page: the view receives its presenter through
 * onResult and shows three lists, while the presenter deletes entries chosen by row position.
 */
package cn.obronex.imageviewer.app.pocket.collection4;

import cn.obronex.imageviewer.base.PageLifecycleListener;
import cn.obronex.imageviewer.base.ResultCallback;
import cn.obronex.imageviewer.comic.remote.Comic;
import cn.obronex.imageviewer.picture.Picture;
import cn.obronex.imageviewer.remote.Show;

import java.util.List;

public interface CollectionContract {

    interface CollectionViewContract extends ResultCallback<CollectionPresenterContract> {

        void showCollections(List<Picture> images, List<Comic> comics, List<Show> videos);
    }

    interface CollectionPresenterContract extends PageLifecycleListener {

        void deleteItems(List<Integer> positions);
    }
}
