/*
 * Declares the gallery presenter and view roles, plus a per-picture page view and its presenter
 * covering image loading, load results, visibility, and left, centre, right and VR taps.
 */
package cn.obronex.imageviewer.app.gallery;

import android.net.Uri;
import android.support.v4.app.Fragment;

import cn.obronex.imageviewer.base.PageLifecycleListener;
import cn.obronex.imageviewer.base.ResultCallback;

/**
 * Contract for image gallery.
 */

interface GalleryContract {

    /**
     * Receives its GalleryView through onResult, as ResultCallback does for the comic contents
     * pair.
     */
    interface GalleryPresenter extends ResultCallback<GalleryView> {
        void start();

        void onError(Throwable error);

        void setPage(int value);

        int getPage();

        void onLoaded();
    }

    /**
     * Also carries PageLifecycleListener's openSection and getSection calls.
     */
    interface GalleryView extends PageLifecycleListener {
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

    /**
     * One picture of a section; GalleryPresenter2 hands itself over through setPresenter.
     */
    interface PageView {
        void setPresenter(Presenter presenter);

        void showImage(int type, Uri uri, Uri fallbackUri);

        void showNoNetwork(Throwable throwable);

        void showLoadFailed(Throwable throwable);
    }

    interface Presenter {
        void loadImage();

        void onImageLoaded();

        void onImageLoadFailed();

        void onVisibilityChanged(boolean visible);

        void clearSubscriptions();

        void onLeftTap();

        void onCenterTap();

        void onRightTap();

        void onVrTap();
    }
}
