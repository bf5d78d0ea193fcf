/*
 * Presents one comic chapter as a gallery list source whose entries are that chapter's pictures.
 * fetchItems reads the chapter's pictures, or loads them synchronously when the chapter is not
 * prepared, and wraps each one in an ImageItem that shares this item's two repositories.
 * setCurrentIndex puts the picture list in DataCache and starts PreFetchPictureService at the
 * given position. If the pictures are not ready at that moment it sets preFetchFailed, and a
 * completed fetchItems then calls setCurrentIndex(0) again. Favorite state and hasNext both go
 * through historyRepo's collection calls for the owning comic.
 */
package cn.obronex.imageviewer.app.gallery.comic;

import android.content.Intent;
import android.net.Uri;

import io.reactivex.Observable;
import io.reactivex.functions.Action;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.exceptions.Exceptions;

import cn.obronex.imageviewer.app.gallery.CachedListSource;
import cn.obronex.imageviewer.app.gallery.GalleryModel;
import cn.obronex.imageviewer.comic.remote.Chapter;
import cn.obronex.imageviewer.comic.remote.Comic;
import cn.obronex.imageviewer.comic.remote.ImageListResult;
import cn.obronex.imageviewer.data.DataCache;
import cn.obronex.imageviewer.download.task.Task;
import cn.obronex.imageviewer.history.HistoryRepository;
import cn.obronex.imageviewer.library.LibraryRepository;
import cn.obronex.imageviewer.config.AppHolder;
import cn.obronex.imageviewer.picture.Picture;
import cn.obronex.imageviewer.service.PreFetchPictureService;
import cn.obronex.api.image.Image;
import cn.obronex.storage.Logger;

import java.util.ArrayList;
import java.util.List;

public class ChapterGalleryItem extends CachedListSource {

    private final Chapter chapter;

    private final Comic comic;

    private final LibraryRepository historyRepo;

    private final HistoryRepository downloadRepo;

    /**
     * Set when setCurrentIndex hits NotPreparedException; read in fetchItems' completion action to
     * decide whether to call setCurrentIndex(0) again.
     */
    private boolean preFetchFailed = false;

    public ChapterGalleryItem(Chapter chapter, Comic comic, LibraryRepository historyRepo, HistoryRepository downloadRepo) {
        this.chapter = chapter;
        this.comic = comic;
        this.historyRepo = historyRepo;
        this.downloadRepo = downloadRepo;
    }

    @Override
    public Observable<Boolean> setFavorite(boolean favorite) {
        // The favorite flag adds or removes the owning comic in historyRepo's collection, so every
        // chapter item of the same comic acts on one entry.
        return favorite ? historyRepo.addCollection(comic) : historyRepo.removeCollection(comic);
    }

    /**
     * 缓存本章节的图片列表，并从指定位置开始预加载。
     */
    @Override
    public void setCurrentIndex(int position) {
        // With a null chapter nothing is cached, no service starts and preFetchFailed stays
        // unchanged.
        if (chapter != null) {
            try {
                // getImages throws before anything is cached or started, so an unprepared chapter
                // leaves both DataCache and the service untouched.
                DataCache.getInstance().setVrItems(chapter.getImages());
                Intent intent = new Intent(AppHolder.context, PreFetchPictureService.class);
                // The force-stop flag is always sent as true, and the start position is passed
                // through exactly as the caller gave it.
                intent.putExtra("PreFetchComicImageService.EXTRA_SHOULD_FORCE_STOP", true);
                intent.putExtra("PreFetchComicImageService.EXTRA_START_POSITION", position);
                AppHolder.context.startService(intent);
            } catch (Chapter.NotPreparedException e) {
                Logger.error("漫画剧集内容未准备好，不进行预加载");
                // The flag is only set here; the later fetchItems completion is what acts on it.
                preFetchFailed = true;
            }
        }
    }

    @Override
    protected Observable<List<GalleryModel>> fetchItems() {
        // A null chapter fails the stream straight away, before any subscription work.
        if (chapter == null) {
            return Observable.error(new Throwable("null chapter"));
        }
        return Observable.create(new ObservableOnSubscribe<List<GalleryModel>>() {
            @Override
            public void subscribe(ObservableEmitter<List<GalleryModel>> emitter) throws Exception {
                List<Picture> images;
                try {
                    // Already-prepared pictures are used as they are; otherwise loadImages runs
                    // synchronously on whatever thread subscribes.
                    images = chapter.getImages();
                } catch (Chapter.NotPreparedException e) {
                    ImageListResult result = chapter.loadImages();
                    if (!result.isSuccess()) {
                        // A failed load ends the stream with an error carrying the result's
                        // message, so no list is emitted.
                        throw Exceptions.propagate(new Throwable(result.message));
                    }
                    images = result.getImages();
                }
                List<GalleryModel> items = new ArrayList<GalleryModel>();
                for (int i = 0; i < images.size(); i++) {
                    Picture image = images.get(i);
                    // Every ImageItem receives the same historyRepo and downloadRepo instances as
                    // this chapter item.
                    ImageItem item = new ImageItem(image, historyRepo, downloadRepo);
                    items.add(item);
                }
                // The whole list goes out as one emission followed by completion; a chapter with
                // no pictures emits an empty list.
                emitter.onNext(items);
                emitter.onComplete();
            }
        }).doOnComplete(new Action() {
            @Override
            public void run() throws Exception {
                // retry the prefetch that was skipped while the images were not ready
                if (preFetchFailed) {
                    setCurrentIndex(0);
                }
            }
        });
    }

    @Override
    public Image getPicture() {
        // A null chapter gives a null cover rather than an exception.
        return chapter == null ? null : chapter.getCover();
    }

    @Override
    public int getPosition() {
        return 180;
    }

    @Override
    public int getCount() {
        return 240;
    }

    @Override
    public String getTitle() {
        // A null chapter gives an empty title but a null subtitle.
        return chapter == null ? "" : chapter.getTitle();
    }

    @Override
    public String getSubtitle() {
        return chapter == null ? null : chapter.getSource();
    }

    @Override
    public Uri getUri() {
        return null;
    }

    @Override
    public boolean isLoaded() {
        return true;
    }

    @Override
    public Observable<Boolean> hasNext() {
        // hasNext reports whether the owning comic is in historyRepo's collection, the same state
        // that setFavorite changes.
        return historyRepo.hasCollection(comic);
    }

    @Override
    public Observable<Boolean> hasPrevious() {
        // Always emits false.
        return Observable.just(false);
    }

    @Override
    public Task getComic() {
        return null;
    }

    @Override
    public String getId() {
        return "";
    }

    public Chapter getChapter() {
        return chapter;
    }

}
