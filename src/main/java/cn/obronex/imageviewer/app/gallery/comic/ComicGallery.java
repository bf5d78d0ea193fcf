/*
 * Runs a comic reading session as a gallery whose entries are the comic's chapters. loadFirstPage
 * makes sure the comic detail is loaded, then asks trackRepo for the reading track without waiting
 * for it. It then reads the chapter list, or loads it when unprepared, wraps each chapter in a
 * ChapterGalleryItem and returns everything as one page. loadNextPage only returns an empty
 * result. saveProgress always keeps chapter and page positions in fields. Once the track has
 * arrived, it also writes the chapter name, chapter id and page index into the track and saves it
 * on the io scheduler.
 */
package cn.obronex.imageviewer.app.gallery.comic;

import android.content.Context;

import io.reactivex.Observable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.exceptions.Exceptions;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableEmitter;

import cn.obronex.imageviewer.app.gallery.GalleryBase;
import cn.obronex.imageviewer.app.gallery.GalleryDataSource;
import cn.obronex.imageviewer.app.gallery.PagedLoader;
import cn.obronex.imageviewer.app.gallery.PageResult;
import cn.obronex.imageviewer.bean.ComicTrack;
import cn.obronex.imageviewer.comic.remote.Chapter;
import cn.obronex.imageviewer.comic.remote.ChapterListResult;
import cn.obronex.imageviewer.comic.remote.Comic;
import cn.obronex.imageviewer.comic.remote.ComicDetailResult;
import cn.obronex.imageviewer.config.AppHolder;
import cn.obronex.imageviewer.data.PhotoItem;
import cn.obronex.imageviewer.history.HistoryRepository;
import cn.obronex.imageviewer.history.HistoryRepositoryImpl;
import cn.obronex.imageviewer.library.LibraryRepository;
import cn.obronex.imageviewer.library.LibraryRepositoryImpl;
import cn.obronex.imageviewer.track.TrackRepository;
import cn.obronex.imageviewer.track.TrackRepositoryImpl;

import java.util.ArrayList;
import java.util.List;

public class ComicGallery extends GalleryBase {

    private final Comic comic;

    /**
     * Null until trackRepo's getTrack emits during loadFirstPage; saveProgress persists progress
     * only while it is non-null.
     */
    private ComicTrack track;

    private final TrackRepository trackRepo;

    private final LibraryRepository historyRepo;

    private final HistoryRepository downloadRepo;

    /**
     * Start with the constructor's startPosition and startIndex, are overwritten by saveProgress,
     * and are what getSavedPosition and getSavedIndex return.
     */
    private int chapterIndex, pageIndex;

    public ComicGallery(Comic comic, int startPosition, int startIndex) {
        this.comic = comic;
        this.chapterIndex = startPosition;
        this.pageIndex = startIndex;
        // All three repositories are built from the application context held by AppHolder.
        Context context = AppHolder.context;
        this.trackRepo = new TrackRepositoryImpl(context);
        this.historyRepo = new LibraryRepositoryImpl(context);
        this.downloadRepo = new HistoryRepositoryImpl(context);
    }

    @Override
    public Observable<PageResult<List<GalleryDataSource>>> loadFirstPage() {
        return Observable.create(new ObservableOnSubscribe<Comic>() {
            @Override
            public void subscribe(ObservableEmitter<Comic> emitter) throws Exception {
                // The detail is loaded only when it is missing; a failed load ends the stream with
                // the result's message before chapters are read.
                if (!comic.isDetailLoaded()) {
                    ComicDetailResult result = comic.loadDetail();
                    if (!result.isSuccess()) {
                        throw Exceptions.propagate(new Throwable(result.message));
                    }
                }
                emitter.onNext(comic);
                emitter.onComplete();
            }
        }).doOnNext(new Consumer<Comic>() {
            @Override
            public void accept(Comic comic) throws Exception {
                // This inner subscription is not part of the page chain, so the page can be
                // emitted before the track arrives; the field is set whenever getTrack emits.
                trackRepo.getTrack(comic).subscribe(new Consumer<ComicTrack>() {
                    @Override
                    public void accept(ComicTrack track) throws Exception {
                        ComicGallery.this.track = track;
                    }
                });
            }
        }).map(new Function<Comic, List<Chapter>>() {
            @Override
            public List<Chapter> apply(Comic comic) throws Exception {
                List<Chapter> chapters;
                try {
                    // Already-prepared chapters are used directly; otherwise loadChapters runs
                    // synchronously inside the chain.
                    chapters = comic.getChapters();
                } catch (Comic.NotPreparedException e) {
                    ChapterListResult result = comic.loadChapters();
                    if (!result.isSuccess()) {
                        // Unlike the detail step, this error carries no message.
                        throw Exceptions.propagate(new Throwable());
                    }
                    chapters = result.getChapters();
                }
                return chapters;
            }
        }).map(new Function<List<Chapter>, List<GalleryDataSource>>() {
            @Override
            public List<GalleryDataSource> apply(List<Chapter> chapters) throws Exception {
                List<GalleryDataSource> items = new ArrayList<GalleryDataSource>();
                for (int i = 0; i < chapters.size(); i++) {
                    Chapter c = chapters.get(i);
                    // Every chapter item shares this gallery's comic and the same two repository
                    // instances.
                    items.add(new ChapterGalleryItem(c, comic, historyRepo, downloadRepo));
                }
                return items;
            }
        }).map(new Function<List<GalleryDataSource>, PageResult<List<GalleryDataSource>>>() {
            @Override
            public PageResult<List<GalleryDataSource>> apply(List<GalleryDataSource> items) throws Exception {
                PageResult<List<GalleryDataSource>> result = new PageResult<List<GalleryDataSource>>();
                result.setValue(items);
                // The first page always reports more pages, and it holds the full chapter list.
                result.setHasMore(true);
                return result;
            }
        });
    }

    @Override
    public Observable<PageResult<List<GalleryDataSource>>> loadNextPage() {
        // The next page has no value set and still reports more pages.
        PageResult<List<GalleryDataSource>> result = new PageResult<List<GalleryDataSource>>();
        result.setHasMore(true);
        return Observable.just(result);
    }

    @Override
    public void saveProgress(int position, int index) {
        // The positions are stored before the track check, so they are kept even while the track
        // is still null.
        chapterIndex = position;
        pageIndex = index;
        if (track != null) {
            try {
                // The position indexes the comic's chapter list; for saveProgress(3, 7) the track
                // gets chapter 3's title and id and image index 7. An unprepared list or an
                // out-of-range position throws here, which skips only the name and id.
                List<Chapter> chapters = comic.getChapters();
                track.setLastChapterName(chapters.get(position).getTitle());
                track.setLastChapterId(chapters.get(position).getChapterId());
            } catch (Exception e) {
                // the chapter info is left unchanged if the chapter list is not available
            }
            // The image index is written even when the chapter lookup above failed.
            track.setLastImageInChapter(index);
            // Saving is fire-and-forget on the io scheduler; the caller gets no result back.
            trackRepo.saveTrack(track).subscribeOn(Schedulers.io()).subscribe();
        }
    }

    @Override
    public int getSavedPosition() {
        return chapterIndex;
    }

    @Override
    public int getSavedIndex() {
        return pageIndex;
    }

    @Override
    public int getMode() {
        return 1;
    }

    @Override
    public int getViewType() {
        return 0;
    }

    @Override
    public int getOpenMode() {
        return 111;
    }

    @Override
    public int[] getRanges() {
        return new int[]{0, 0, 0};
    }

    @Override
    public int getPresetType() {
        return 0;
    }

    @Override
    public PagedLoader<? extends PageResult<? extends List<? extends PhotoItem>>> observeItems() {
        return null;
    }

    public Comic getComic() {
        return comic;
    }
}
