/*
 * Shows a fixed list of PhotoItems in the gallery without fetching more. loadFirstPage wraps each
 * item as a ComicPageItem, and loadNextPage emits a page with no list. saveProgress records the
 * current positions and writes the viewed item to the history store. observeItems gives a
 * StaticPageLoader a copy of the list together with the saved positions.
 */
package cn.obronex.imageviewer.app.gallery.source;

import android.content.Context;

import io.reactivex.Observable;

import cn.obronex.imageviewer.app.gallery.GalleryBase;
import cn.obronex.imageviewer.app.gallery.GalleryDataSource;
import cn.obronex.imageviewer.app.gallery.PageResult;
import cn.obronex.imageviewer.app.gallery.PagedLoader;
import cn.obronex.imageviewer.app.gallery.StaticPageLoader;
import cn.obronex.imageviewer.config.AppHolder;
import cn.obronex.imageviewer.data.PhotoItem;
import cn.obronex.imageviewer.picture.Picture;
import cn.obronex.imageviewer.history.HistoryRepository;
import cn.obronex.imageviewer.history.HistoryRepositoryImpl;
import cn.obronex.imageviewer.historydata.HistoryStore;
import cn.obronex.imageviewer.historydata.HistoryStoreImpl;
import cn.obronex.imageviewer.library.LibraryRepository;
import cn.obronex.imageviewer.library.LibraryRepositoryImpl;
import cn.obronex.storage.Logger;

import java.util.ArrayList;
import java.util.List;

public class ListPageLoader extends GalleryBase {
    /**
     * Each element must be a Picture, since loadFirstPage casts it.
     */
    private List<PhotoItem> images;
    private int currentPosition = 0;
    private int positionInGroup = 0;
    private final HistoryStore preloader;
    private LibraryRepository storage;
    private HistoryRepository stateChecker;

    /**
     * The repositories are built from AppHolder.context, so that context must be set before
     * construction.
     */
    public ListPageLoader(List<PhotoItem> images, int currentPosition, int positionInGroup) {
        this.images = images;
        this.currentPosition = currentPosition;
        this.positionInGroup = positionInGroup;
        Context context = AppHolder.context;
        preloader = new HistoryStoreImpl(context);
        storage = new LibraryRepositoryImpl(context);
        stateChecker = new HistoryRepositoryImpl(context);
        Logger.error("currentPosition " + currentPosition + " positionInGroup " + positionInGroup);
    }

    /**
     * Wraps every given item, in list order, and reports hasMore as true.
     */
    @Override public Observable<PageResult<List<GalleryDataSource>>> loadFirstPage() {
        List<GalleryDataSource> datas = new ArrayList<>();
        for (int i = 0; i < images.size(); i++) {
            Picture image = (Picture) images.get(i);
            datas.add(new ComicPageItem(image, storage, stateChecker));
        }
        PageResult<List<GalleryDataSource>> result = new PageResult<>();
        result.setHasMore(true);
        result.setValue(datas);
        return Observable.just(result);
    }

    /**
     * Emits a single page with a null value and hasMore true; nothing is fetched.
     */
    @Override public Observable<PageResult<List<GalleryDataSource>>> loadNextPage() {
        PageResult<List<GalleryDataSource>> pageResult = new PageResult<>();
        pageResult.setHasMore(true);
        pageResult.setValue(null);
        return Observable.just(pageResult);
    }

    @Override public int getSavedPosition() {
        return currentPosition;
    }

    @Override public int getSavedIndex() {
        return positionInGroup;
    }

    @Override public int getMode() {
        return 2;
    }

    @Override public int getViewType() {
        return 1;
    }

    @Override public int getOpenMode() {
        return 110;
    }

    @Override public int[] getRanges() {
        return new int[] {0, 0, 0};
    }

    /**
     * Always 0, since this loader keeps no page number.
     */
    @Override public int getPresetType() {
        return 0;
    }

    /**
     * The copy means the static loader does not share this loader's list instance.
     */
    @Override public PagedLoader<? extends PageResult<? extends List<? extends PhotoItem>>> observeItems() {
        return new StaticPageLoader(new ArrayList<>(images), currentPosition, positionInGroup);
    }

    /**
     * index must lie within images, or get throws. The history write starts on subscribe, and its
     * result is ignored.
     */
    @Override public void saveProgress(int index, int current) {
        Logger.error("index " + index + " current " + current);
        currentPosition = index;
        positionInGroup = current;
        PhotoItem pictureItem = images.get(index);
        preloader.addHistory(pictureItem).subscribe();
    }
}
