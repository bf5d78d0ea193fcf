/*
 * Declares the two-sided contract between the outer gallery presenter and its view. The presenter
 * handles paging, loading more items, moving between items and locking pages. View2 receives file
 * info, navigation flags, progress, previews and loading or error states. View2 extends
 * ResultCallback<Presenter>, so the presenter hands itself to the view through onResult.
 * GalleryPresenter does this in its constructor.
 */
package cn.obronex.imageviewer.app.gallery;

import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v4.app.Fragment;

import cn.obronex.imageviewer.base.PageLifecycleListener;
import cn.obronex.imageviewer.base.ResultCallback;

import java.util.List;

public interface GalleryContract2 {
    interface Presenter extends PageLifecycleListener {

        /**
         * Builds the page for one item; GalleryPresenter creates a GalleryFragment and attaches an
         * ImagePagePresenter to it before returning it.
         */
        Fragment createFragment(int position);

        void onVisibilityChanged(boolean visible);

        void onPageScrolled(int position);

        void setPageLocked(boolean locked);

        List<GalleryDataSource> getItems();

        void setPage(int position);

        /**
         * The flag is passed on to the bound page, which stores it as that item's favorite state.
         */
        void refresh(boolean favorite);

        void loadMore();

        void onPageSelected(int position);

        /**
         * Number of loaded items, 0 before the first page arrives.
         */
        int getCount();

        void moveForward();

        void moveBack();

        void onPrevious();

        void onPageHidden();

        void onReset();

        int getViewType();
    }

    interface View2 extends ResultCallback<Presenter> {
        void showFileInfo(String name, String path, Uri uri);

        void showCollectionState(String prevCollection, boolean hasPrevCollection, String nextCollection, boolean hasNextCollection);

        void showSingleState(String prevFile, boolean hasPrevFile, String nextFile, boolean hasNextFile);

        void setPrevEnabled(boolean exists, boolean forced);

        void setNextEnabled(boolean exists, boolean forced);

        void setCurrentPage(int page, boolean scroll);

        /**
         * GalleryPresenter passes the model's mode as the page, then its cached next flag, then
         * its cached previous flag.
         */
        void setPageNav(int page, boolean hasNext, boolean hasPrev);

        void setProgress(int page, int percent);

        void setPreview(int page, Bitmap bitmap);

        void setRanges(int[] ranges);

        void clearPages();

        boolean isLocked();

        boolean unlock();

        void setMultiPage(boolean multiPage);

        void setNavEnabled(boolean prevEnabled, boolean nextEnabled);

        void openDetail();

        void showError(Throwable error);

        /**
         * GalleryPresenter treats -1 as "no current item" and ignores navigation requests then.
         */
        int getCurrentIndex();

        void notifyItemsAdded();

        void showLoading();
    }
}
