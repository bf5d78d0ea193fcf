/*
 * Supplies the outer gallery's items in pages, together with its open mode, view type, saved
 * position and saved index, and stores reading progress.
 */
package cn.obronex.imageviewer.app.gallery;

import cn.obronex.imageviewer.data.PhotoItem;

import java.util.List;
import io.reactivex.Observable;

public interface GalleryDataSource2 {
    PagedLoader<? extends PageResult<? extends java.util.List<? extends PhotoItem>>> observeItems();
    int getOpenMode();
    int getPresetType();
    int getMode();
    int getViewType();
    /**
     * Both loads return PageResult wrappers; GalleryPresenter subscribes to them on the io
     * scheduler and observes on the main thread.
     */
    Observable<PageResult<List<GalleryDataSource>>> loadFirstPage();
    Observable<PageResult<List<GalleryDataSource>>> loadNextPage();
    int[] getRanges();
    /**
     * GalleryPresenter.onProgress calls this with the outer page position first and the inner
     * image index second.
     */
    void saveProgress(int currentIndex, int mode);
    int getSavedIndex();
    int getSavedPosition();
}
