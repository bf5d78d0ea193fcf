/*
 * Pairs the collection page's view, which gets its presenter through onResult and shows comics, an
 * empty state, a scroll position or a reset edit mode, with a presenter that removes comics.
 */
package cn.obronex.imageviewer.app.pocket.collection;

import cn.obronex.imageviewer.base.PageLifecycleListener;
import cn.obronex.imageviewer.base.ResultCallback;
import cn.obronex.imageviewer.comic.remote.Comic;

import java.util.List;

public interface CollectionContract {
    interface CollectionView extends ResultCallback<CollectionPresenter> {
        void resetEditMode();

        void scrollToPosition(int position);

        void showComics(List<Comic> comics);

        void showEmpty();
    }

    interface CollectionPresenter extends PageLifecycleListener {
        void removeComics(List<Comic> comics);
    }

}
