/*
 * Feeds the gallery with comics from one category, page by page. It starts from an already fetched
 * list of PhotoItems and wraps each one as a ComicPageItem. Each loadNextPage asks the
 * CategoryLoader for the following page and appends the new items to the same images list.
 * pageIndex tracks the last page loaded. saveProgress updates the saved position pair and writes
 * the viewed item to the history store. observeItems hands a copy of the accumulated list to a
 * GalleryPageLoader.
 */
package cn.obronex.imageviewer.app.gallery.source;

import android.content.Context;

import io.reactivex.exceptions.Exceptions;
import io.reactivex.Observable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Function;

import cn.obronex.imageviewer.app.gallery.GalleryBase;
import cn.obronex.imageviewer.app.gallery.GalleryDataSource;
import cn.obronex.imageviewer.app.gallery.GalleryPageLoader;
import cn.obronex.imageviewer.app.gallery.PageResult;
import cn.obronex.imageviewer.app.gallery.PagedLoader;
import cn.obronex.imageviewer.bean.category.Category;
import cn.obronex.imageviewer.config.AppHolder;
import cn.obronex.imageviewer.data.PhotoItem;
import cn.obronex.imageviewer.data.PictureResult;
import cn.obronex.imageviewer.picture.Picture;
import cn.obronex.imageviewer.history.HistoryRepository;
import cn.obronex.imageviewer.history.HistoryRepositoryImpl;
import cn.obronex.imageviewer.historydata.HistoryStore;
import cn.obronex.imageviewer.historydata.HistoryStoreImpl;
import cn.obronex.imageviewer.library.LibraryRepository;
import cn.obronex.imageviewer.library.LibraryRepositoryImpl;
import cn.obronex.imageviewer.pages.CategoryLoader;
import cn.obronex.imageviewer.pages.DefaultCategoryLoader;
import cn.obronex.imageviewer.pages.ExtendedCategoryLoader;

import java.util.ArrayList;
import java.util.List;

public class GroupPageLoader extends GalleryBase {
    /**
     * Holds every item loaded so far across pages, and the indices passed to saveProgress point
     * into this list. Each element must be a Picture, since the loaders cast it.
     */
    private List<PhotoItem> images;
    private boolean hasMore;
    /**
     * Number of the last category page loaded; loadNextPage requests the page after it.
     */
    private int pageIndex;
    /**
     * Index of the current item in images, as last saved.
     */
    private int currentPosition;
    private int positionInGroup;
    private final HistoryStore preloader;
    private LibraryRepository storage;
    private HistoryRepository stateChecker;
    private Category category;
    private CategoryLoader comicSource;

    /**
     * The repositories are built from AppHolder.context, so that context must be set before
     * construction.
     */
    public GroupPageLoader(Category category, List<PhotoItem> images, boolean hasMore, int pageIndex, int currentPosition, int positionInGroup) {
        this.category = category;
        this.images = images;
        this.hasMore = hasMore;
        this.pageIndex = pageIndex;
        this.currentPosition = currentPosition;
        this.positionInGroup = positionInGroup;
        Context context = AppHolder.context;
        preloader = new HistoryStoreImpl(context);
        storage = new LibraryRepositoryImpl(context);
        stateChecker = new HistoryRepositoryImpl(context);
        if ("expect".equals("release")) {
            comicSource = new ExtendedCategoryLoader();
        } else {
            comicSource = new DefaultCategoryLoader();
        }
    }

    /**
     * Builds the first page synchronously from the list given to the constructor, passing hasMore
     * through unchanged.
     */
    @Override public Observable<PageResult<List<GalleryDataSource>>> loadFirstPage() {
        List<GalleryDataSource> datas = new ArrayList<>();
        for (int i = 0; i < images.size(); i++) {
            Picture image = (Picture) images.get(i);
            datas.add(new ComicPageItem(image, storage, stateChecker));
        }
        PageResult<List<GalleryDataSource>> result = new PageResult<>();
        result.setHasMore(hasMore);
        result.setValue(datas);
        return Observable.just(result);
    }

    /**
     * Requests page pageIndex + 1; for example, with pageIndex 3 it loads page 4. pageIndex is
     * raised only on completion, so a failed load leaves it at 3 and a retry asks for page 4
     * again.
     */
    @Override public Observable<PageResult<List<GalleryDataSource>>> loadNextPage() {
        return comicSource.loadContent(category, pageIndex + 1)
                .map(new Function<PictureResult, PageResult<List<GalleryDataSource>>>() {
                    @Override
                    public PageResult<List<GalleryDataSource>> apply(PictureResult result) throws Exception {
                        if (result.isSuccess()) {
                            List<PhotoItem> images = result.getItems();
                            // New items are appended to the running list so that later indices
                            // stay valid. The returned page itself carries only the new items.
                            if (GroupPageLoader.this.images != null) {
                                GroupPageLoader.this.images.addAll(images);
                            } else {
                                GroupPageLoader.this.images = images;
                            }
                            List<GalleryDataSource> datas = new ArrayList<>();
                            for (int i = 0; i < images.size(); i++) {
                                Picture image = (Picture) images.get(i);
                                datas.add(new ComicPageItem(image, storage, stateChecker));
                            }
                            PageResult<List<GalleryDataSource>> pageResult = new PageResult<>();
                            // hasMore is taken from the result's getComplete flag.
                            pageResult.setHasMore(result.getComplete());
                            pageResult.setValue(datas);
                            return pageResult;
                        } else {
                            // An unsuccessful result ends the stream with an error carrying its
                            // message, and doOnComplete then does not run.
                            throw Exceptions.propagate(new Throwable(result.message));
                        }
                    }
                })
                .doOnComplete(new Action() {
                    @Override
                    public void run() throws Exception {
                        pageIndex++;
                    }
                });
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
     * Returns the current page number.
     */
    @Override public int getPresetType() {
        return pageIndex;
    }

    /**
     * The copy keeps the returned loader's list apart from pages appended here later.
     */
    @Override public PagedLoader<? extends PageResult<? extends List<? extends PhotoItem>>> observeItems() {
        return new GalleryPageLoader(
                category,
                new ArrayList<>(images),
                pageIndex,
                currentPosition,
                positionInGroup,
                hasMore
        );
    }

    /**
     * index must be a valid position in images, or get throws. The history write is started by
     * subscribing, and its result is not used.
     */
    @Override public void saveProgress(int index, int current) {
        currentPosition = index;
        positionInGroup = current;
        PhotoItem pictureItem = images.get(index);
        preloader.addHistory(pictureItem).subscribe();
    }
}
