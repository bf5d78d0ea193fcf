/*
 * Serves a comic's chapters as the viewer's groups: each item is a Chapter, and its images are the
 * pages inside it. bindScene, reached through loadData, copies the chapters from the comic and
 * selects the first one. loadGroup hands a chapter's images to the callback, fetching them on the
 * io scheduler when they are not ready yet. attach creates the track store that selectChapter uses
 * to save reading progress. So both attach and bindScene must run before selectChapter.
 */
package cnvr.obronex.imageviewer.lihai.browse.loader;

import android.content.Context;
import android.util.Pair;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.exceptions.Exceptions;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import cn.obronex.imageviewer.bean.ComicTrack;
import cn.obronex.imageviewer.data.PhotoItem;
import cn.obronex.imageviewer.comic.remote.Chapter;
import cn.obronex.imageviewer.comic.remote.Comic;
import cn.obronex.imageviewer.comic.remote.ImageListResult;
import cn.obronex.imageviewer.picture.Picture;
import cn.obronex.imageviewer.track.TrackRepository;
import cn.obronex.imageviewer.track.TrackRepositoryImpl;
import cn.obronex.storage.Logger;
import cn.obronex.vr.runscene.task.PlaybackState;
import cn.obronex.vr.runscene.scheduler.SchedulerHolder;
import cnvr.obronex.imageviewer.lihai.browse.GalleryData;
import cnvr.obronex.imageviewer.lihai.browse.GalleryPage;
import cnvr.obronex.imageviewer.lihai.browse.ImageGroup;

import java.util.ArrayList;
import java.util.List;

public class ComicChapterLoader extends ImageListLoader {

    /**
     * The comic whose chapters fill items. It is set in bindScene and used to look up reading
     * progress.
     */
    private Comic bookProvider;

    /**
     * Created in attach; selectChapter fails with a null store if attach has not run.
     */
    private TrackRepository trackStore;
    private ComicTrack track;
    @Override
    public PhotoItem getPageItem(int chapterIndex, int imageIndex) {
        PhotoItem photoItem;
        if (items == null) {
            photoItem = null;
        } else {
            Chapter item = (Chapter) items.get(chapterIndex);
            photoItem = item;
            if (photoItem != null) {
                try {
                    photoItem = item.getImages().get(imageIndex);
                } catch (Chapter.NotPreparedException e) {
                    e.printStackTrace();
                }
            }
        }
        return photoItem;
    }

    /**
     * Records progress asynchronously. The chapter stored is the one at currentIndex, and the
     * argument is saved as the image position within it. The save runs on the io scheduler and its
     * result is ignored.
     */
    public void selectChapter(final int chapterIndex) {
        trackStore.getTrack(bookProvider)
                .subscribe(new Consumer<ComicTrack>() {
                    @Override
                    public void accept(ComicTrack comicTrack) throws Exception {
                        track=comicTrack;
                        Chapter mCurrentChapter = (Chapter) items.get(currentIndex);

                        // A null chapter entry is only logged, and nothing is saved.
                        if(mCurrentChapter!=null) {
                            track.setLastChapterId(mCurrentChapter.getChapterId());
                            track.setLastChapterName(mCurrentChapter.getTitle());
                            track.setLastImageInChapter(chapterIndex);

                            trackStore.saveTrack(track)
                                    .subscribeOn(Schedulers.io())
                                    .subscribe();
                        }
                        else{
                            Logger.error("chapter==null 记录失败");


                        }

                    }
                });
    }

    @Override
    public void loadGroup(int groupIndex, final ImageGroup.GroupLoadListener<List<Picture>> callback, final int requestId, Pair<Object, List<Picture>> loadedData) {
        final int mIndex = groupIndex;
        final Chapter item = (Chapter) items.get(groupIndex);
        // Reuses data already loaded for this chapter, matched by equals on the chapter.
        if (loadedData != null && loadedData.first.equals(item)) {
            callback.onLoadSuccess(groupIndex, loadedData.second, loadedData.first, requestId);
        } else {
            try {
                // Tries the chapter's images synchronously. When they are not prepared, the
                // exception switches to the background fetch below.
                callback.onLoadSuccess(mIndex, item.getImages(), item, requestId);
            } catch (Chapter.NotPreparedException e1) {
                Observable.create(new ObservableOnSubscribe<List<Picture>>() {
                    @Override
                    public void subscribe(ObservableEmitter<List<Picture>> e) throws Exception {
                        // Runs on the io scheduler. A failed result is thrown, so it arrives at
                        // onError instead of onNext.
                        ImageListResult results = item.loadImages();
                        if (results.isSuccess()) {
                            e.onNext(results.getImages());
                            e.onComplete();
                        } else {
                            throw Exceptions.propagate(new Throwable(results.message));
                        }
                    }
                })
                        .subscribeOn(Schedulers.io())
                        .observeOn(SchedulerHolder.getScheduler())
                        .subscribe(new Observer() {
                            @Override
                            public void onNext(Object value) {
                                // Results are delivered on the scene scheduler. onSuccess is a
                                // plain helper, not part of the Observer interface.
                                onSuccess((List<Picture>) value);
                            }
                            @Override
                            public void onSubscribe(Disposable d) {

                            }

                            public void onSuccess(List<Picture> s) {
                                callback.onLoadSuccess(mIndex, s, item, requestId);
                            }

                            @Override
                            public void onError( Throwable e) {
                                e.printStackTrace();
                                Logger.error(" 获取章节 失败了 重试");
                                // The failure is passed on with the same index and request id, and
                                // any retry is left to the callback.
                                callback.onLoadFailed(mIndex, requestId, e, item);
                            }

                            @Override
                            public void onComplete() {

                            }
                        });
            }
        }
    }

    @Override
    public void attach(Context context, GalleryPage host) {
        super.attach(context, host);
        // Created here because the repository needs a Context.
        trackStore = new TrackRepositoryImpl(context);
    }

    @Override
    public void loadData(PlaybackState sceneData) {
        // chapters are taken from the comic in bindScene
        bindScene((GalleryData) sceneData);
    }

    @Override
    public void bindScene(GalleryData sceneData) {
        bookProvider = sceneData.getSource();
        try {
            // Chapters are copied into a new list. If the comic is not prepared, the viewer backs
            // out and no page is selected.
            List<Chapter> list = bookProvider.getChapters();
            items = new ArrayList<>();
            items.addAll(list);
        } catch (Comic.NotPreparedException e) {
            e.printStackTrace();
            host.onBackPressed();
            return;
        }

        // Display starts at the first chapter.
        pageListener.onPageSelected(0);
    }

    @Override
    public boolean isAlbum(int currentIndex) {
        return true;
    }

    @Override
    public int getChildCount(int index) {
        int count = 0;
        if (index < items.size() && index >= 0) {
            Chapter item = (Chapter) items.get(index);
            if (item != null) {
                // An image count of -1 means the count is read from the loaded images list. If
                // those images are not prepared either, the chapter's own getImageCount value is
                // returned. Indexes outside the list give 0.
                if (item.getImageCount() == -1) {
                    try {
                        count = item.getImages() == null ? 0 : item.getImages().size();
                        return count;
                    } catch (Chapter.NotPreparedException e) {
                        e.printStackTrace();
                    }
                }
                count = item.getImageCount();
            }
        }
        return count;
    }
}
