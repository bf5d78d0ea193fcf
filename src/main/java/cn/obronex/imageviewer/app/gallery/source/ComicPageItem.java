/*
 * Adapts one Picture, a comic that may hold an album of pages, into a gallery list source.
 * fetchItems loads the comic's details and albums on subscription. It emits one ImagePageItem per
 * album page, or a single ImagePageItem for the comic itself when it has no album. setCurrentIndex
 * hands the album list to DataCache and starts PreFetchPictureService. When the albums are not
 * ready yet, setCurrentIndex sets needPrefetch, and the completion of fetchItems retries the
 * prefetch from index 0. Favorite, download and history calls are passed to the shared
 * repositories and to TaskManager.
 */
package cn.obronex.imageviewer.app.gallery.source;

import android.content.Intent;
import android.net.Uri;

import io.reactivex.exceptions.Exceptions;
import io.reactivex.Observable;
import io.reactivex.functions.Action;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import cn.obronex.api.image.Image;
import cn.obronex.imageviewer.app.gallery.CachedListSource;
import cn.obronex.imageviewer.app.gallery.GalleryModel;
import cn.obronex.imageviewer.app.view.ToastUtil;
import cn.obronex.imageviewer.config.AppHolder;
import cn.obronex.imageviewer.config.ListItemFactory;
import cn.obronex.imageviewer.data.DataCache;
import cn.obronex.imageviewer.data.SourceNames;
import cn.obronex.imageviewer.picture.DetailResult;
import cn.obronex.imageviewer.picture.Picture;
import cn.obronex.imageviewer.picture.PictureListResult;
import cn.obronex.imageviewer.download.task.AlbumTask;
import cn.obronex.imageviewer.download.task.Task;
import cn.obronex.imageviewer.download.task.TaskManager;
import cn.obronex.imageviewer.history.HistoryRepository;
import cn.obronex.imageviewer.library.LibraryRepository;
import cn.obronex.imageviewer.service.PreFetchPictureService;
import cn.obronex.storage.Logger;

import java.util.ArrayList;
import java.util.List;

class ComicPageItem extends CachedListSource {
    private final Picture comic;
    // prefetch相关
    private boolean needPrefetch;

    private LibraryRepository storage;
    private HistoryRepository stateChecker;

    ComicPageItem(Picture comic, LibraryRepository storage, HistoryRepository stateChecker) {
        this.comic = comic;
        this.storage = storage;
        this.stateChecker = stateChecker;
    }

    /**
     * The albums go into DataCache before the service starts, because the intent itself carries
     * only the start index and the force-stop flag. A null comic does nothing.
     */
    @Override public void setCurrentIndex(int index) {
        // 预加载
        if (comic != null) {
            try {
                DataCache.getInstance().setVrItems(comic.getAlbums());
                Intent intent = new Intent(AppHolder.context, PreFetchPictureService.class);
                intent.putExtra("PreFetchComicImageService.EXTRA_SHOULD_FORCE_STOP", true);
                intent.putExtra("PreFetchComicImageService.EXTRA_START_POSITION", index);
                AppHolder.context.startService(intent);
            } catch (Picture.NoAlbumException | Picture.AlbumNotPreparedException e) {
                Logger.error("漫画剧集内容未准备好，不进行预加载");
                needPrefetch = true;
            }
        }
    }

    /**
     * A null comic fails at once with an error. Otherwise all work runs inside subscribe, so
     * nothing is loaded until someone subscribes.
     */
    @Override protected Observable<List<GalleryModel>> fetchItems() {
        return comic == null ?
                Observable.error(new Throwable("null image data")) :
                Observable.create(new ObservableOnSubscribe<List<GalleryModel>>() {
                    @Override public void subscribe(ObservableEmitter<List<GalleryModel>> emitter) throws Exception {
                        // Details are loaded only while the comic reports itself not loaded. A
                        // failed load is wrapped by Exceptions.propagate and thrown from
                        // subscribe, which Observable.create turns into onError.
                        if (!comic.isLoaded()) {
                            DetailResult result = comic.load();
                            if (!result.isSuccess()) {
                                throw Exceptions.propagate(new Throwable(result.message));
                            }
                        }

                        // A comic without album becomes a one-element list whose single page shows
                        // the comic's own image.
                        if (!comic.hasAlbum()) {
                            ImagePageItem item = new ImagePageItem(comic, storage, stateChecker);
                            List<GalleryModel> result = new ArrayList<>();
                            result.add(item);
                            emitter.onNext(result);
                            emitter.onComplete();
                        } else {
                            List<Picture> pictures;
                            try {
                                pictures = comic.getAlbums();
                            } catch (Picture.AlbumNotPreparedException | Picture.NoAlbumException e) {
                                // 还未准备好，重新读取一次
                                try {
                                    // This is a second, explicit album load. An unsuccessful
                                    // result or a further NoAlbumException both end the stream
                                    // with an error carrying the message or the cause.
                                    PictureListResult result = comic.loadAlbums();
                                    if (!result.isSuccess()) {
                                        throw Exceptions.propagate(new Throwable(result.message));
                                    }
                                    pictures = result.getPictures();
                                } catch (Picture.NoAlbumException e1) {
                                    throw Exceptions.propagate(new Throwable(e1));
                                }
                            }

                            List<GalleryModel> datas = new ArrayList<>();
                            // Page order follows the album list; for example, an album of 3
                            // pictures yields 3 items at indices 0 to 2.
                            for (int i = 0; i < pictures.size(); i++) {
                                Picture image = pictures.get(i);
                                datas.add(new ImagePageItem(image, storage, stateChecker));
                            }
                            emitter.onNext(datas);
                            emitter.onComplete();
                        }
                    }
                })
                        .doOnComplete(new Action() {
                            @Override public void run() throws Exception {
                                // This runs after the page list was emitted, so the albums can now
                                // be read. The deferred prefetch restarts at index 0, not at the
                                // index first requested.
                                if (needPrefetch) {
                                    Logger.error("prefetch内容准备好，进行预加载 after pending");
                                    ComicPageItem.this.setCurrentIndex(0);
                                }
                            }
                        });
    }

    @Override public Image getPicture() {
        return comic.getImage();
    }

    @Override public int getPosition() {
        return comic.getImage() == null ? 0 : comic.getImage().getWidth();
    }

    @Override public int getCount() {
        return comic.getImage() == null ? 0 : comic.getImage().getHeight();
    }

    @Override public String getTitle() {
        return comic == null ? "" : comic.getTitle();
    }

    @Override public String getSubtitle() {
        return SourceNames.getSourceName(comic.getSource());
    }

    @Override public Uri getUri() {
        return ListItemFactory.getBadgeUri(comic);
    }

    @Override public boolean isLoaded() {
        return comic != null && comic.hasAlbum();
    }

    /**
     * true adds the comic to the library; false removes it.
     */
    @Override public Observable<Boolean> setFavorite(boolean isFavorite) {
        return isFavorite ? storage.addPicture(comic) : storage.removePicture(comic);
    }

    /**
     * Shows a toast and queues a download of the whole album in the shared TaskManager, returning
     * the queued task.
     */
    @Override public Task getComic() {
        ToastUtil.show("下载图集...");
        AlbumTask task = new AlbumTask(comic);
        TaskManager.getInstance().addTask(task);
        return task;
    }

    /**
     * Returns text with the album size; for example, an album of 12 gives "12张". The text is empty
     * when there is no comic or no album.
     */
    @Override public String getId() {
        if (comic == null) {
            return "";
        } else if (!comic.hasAlbum()) {
            return "";
        } else {
            return comic.getAlbumCount() + "张";
        }
    }

    /**
     * Asks the library repository whether this comic is already stored.
     */
    @Override public Observable<Boolean> hasNext() {
        return storage.containsPicture(comic);
    }

    /**
     * Records the comic in the history repository and returns that call's result.
     */
    @Override public Observable<Boolean> hasPrevious() {
        return stateChecker.addHistory(comic);
    }
}
