package cn.obronex.imageviewer.app.gallery;

import android.support.v4.app.Fragment;

import cn.obronex.imageviewer.base.PageLifecycleListener;
import cn.obronex.imageviewer.base.ResultCallback;

/**
 * Contract for image gallery.
 */

interface GalleryContract {

    /**
     * The view receives its presenter through onResult.
     */
    interface View extends ResultCallback<Presenter> {
        void start();

        void onError(Throwable error);

        void setPage(int value);

        int getPage();

        void onLoaded();
    }

    /**
     * PageLifecycleListener supplies subscribe and unsubscribe, which tie the presenter to the
     * page's lifecycle.
     */
    interface Presenter extends PageLifecycleListener {
        /**
         * Returns the fragment for the page at the given position.
         */
        Fragment createPage(int position);

        void setLoading(boolean loading);

        int getPagePosition();


        void showNext();

        void showPrevious();

        void showControls();

        void hideControls();


    }
}
