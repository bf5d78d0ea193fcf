/*
 * Base loader that keeps the list of viewer items and turns them into pages and groups. loadData
 * asks the scene's listener for data, and dataListener stores the result in items and selects page
 * 0 through pageListener. loadGroup supplies an item's album and loadImage supplies one page's
 * image source. When Picture data is not ready, both fetch it on the io scheduler and reply on the
 * scene scheduler. attach must run first, since the listeners and onStop use host.
 */
package cnvr.obronex.imageviewer.lihai.browse.loader;

import android.content.Context;
import android.util.Pair;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.functions.Function;
import io.reactivex.Observer;
import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.SingleObserver;
import io.reactivex.SingleOnSubscribe;
import io.reactivex.exceptions.Exceptions;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.ObservableOnSubscribe;

import cn.obronex.imageviewer.bean.HistoryTimeStampData;
import cn.obronex.imageviewer.bean.LocalPhoto;
import cn.obronex.imageviewer.data.PhotoItem;
import cn.obronex.imageviewer.picture.DetailResult;
import cn.obronex.imageviewer.picture.Picture;
import cn.obronex.imageviewer.picture.PictureListResult;
import cn.obronex.storage.Logger;
import cn.obronex.vr.runscene.task.LoadListener;
import cn.obronex.vr.runscene.task.PlaybackState;
import cn.obronex.vr.runscene.scheduler.SchedulerHolder;
import cn.obronex.vr.download.Progressive;
import cnvr.obronex.imageviewer.lihai.scene3.ImageSourceFactory;
import cnvr.obronex.imageviewer.lihai.browse.GalleryData;
import cnvr.obronex.imageviewer.lihai.browse.GalleryPage;
import cnvr.obronex.imageviewer.lihai.browse.ImageGroup;

import java.util.ArrayList;
import java.util.List;

public class ImageListLoader {
    /**
     * Items in paging order. The list is null until data arrives, and several accessors read it
     * without a null check.
     */
    protected List<PhotoItem> items;
    /**
     * The current page index, set by setIndex and read back through refreshFrame.
     */
    protected int currentIndex;
    /**
     * The more-data flag reported by getState.
     */
    boolean hasMore = true;
    GalleryPage host;
    /**
     * Stored by setPendingCount and read back by onStart; nothing else here uses it.
     */
    private int pendingCount;
    private LoadListener<List> dataListener = new LoadListener<List>() {
        @Override
        public void onStart() {
            // Marks more data as available and calls the host's back action before any results
            // arrive.
            hasMore = true;
            host.onBackPressed();
        }

        @Override
        public void onLoaded(List list, boolean hasMore) {
            // The parameter hides the field, and the field receives its inverse, so a true
            // argument leaves hasMore false.
            ImageListLoader.this.hasMore = !hasMore;
            // History records are unwrapped into their items, judged by the first element only.
            // Any other list is used as it stands, by reference.
            if (list != null && list.size() > 0 && list.get(0) instanceof HistoryTimeStampData) {
                items = new ArrayList<>();
                for (int i = 0; i < list.size(); i++) {
                    HistoryTimeStampData ts = (HistoryTimeStampData) list.get(i);
                    items.add(ts.getData());
                }
            } else {
                items = list;
            }
            pageListener.onPageSelected(0);
        }
    };

    /**
     * For a Picture with an album, returns the album image at imageIndex; otherwise returns the
     * item at chapterIndex itself. When the album is not ready, the exception is logged and the
     * Picture is returned. chapterIndex must be inside items.
     */
    public PhotoItem getPageItem(int chapterIndex, int imageIndex) {
        PhotoItem photoItem;
        if (items == null) {
            photoItem = null;
        } else {
            PhotoItem item = items.get(chapterIndex);
            photoItem = item;
            if (photoItem instanceof Picture) {
                if (((Picture) photoItem).hasAlbum()) {
                    try {
                        photoItem = ((Picture) photoItem).getAlbums().get(imageIndex);
                    } catch (Picture.AlbumNotPreparedException | Picture.NoAlbumException e) {
                        e.printStackTrace();
                    }
                }
            } else {
                photoItem = item;
            }
        }
        return photoItem;
    }

    public List<PhotoItem> getScene() {
        return items;
    }

    public void loadGroup(final int groupIndex, final ImageGroup.GroupLoadListener<List<Picture>> callback, final int requestId, Pair<Object, List<Picture>> loadedData) {
        PhotoItem photoItem = items.get(groupIndex);
        // Serves a group from loadedData when its key equals the item. Otherwise it reads the
        // album, fetching it in the background if needed.
        if (loadedData != null && loadedData.first.equals(photoItem)) {
            callback.onLoadSuccess(groupIndex, loadedData.second, loadedData.first, requestId);
        } else {
            if (photoItem instanceof Picture) {
                try {
                    List<Picture> list = ((Picture) photoItem).getAlbums();
                    // A null or empty album is treated like a missing one, so it goes to the fetch
                    // path.
                    if (list == null || list.isEmpty()) {
                        throw new Picture.NoAlbumException("albumData为空呀");
                    }
                    callback.onLoadSuccess(groupIndex, list, photoItem, requestId);
                } catch (Picture.AlbumNotPreparedException | Picture.NoAlbumException e) {
                    Logger.info("如果还没获取到组内数据，则先获取，监听到获取信息后再刷新一次 " + photoItem.getDistinction());
                    final PhotoItem finalPhotoItem = photoItem;
                    // The fetch loads the picture's details first if needed, then its album list
                    // in map. Any failure is rethrown and ends in onLoadFailed.
                    Observable.create(new ObservableOnSubscribe<Picture>() {
                            @Override
                            public void subscribe(ObservableEmitter<Picture> e) throws Exception {
                                if (!((Picture) finalPhotoItem).isLoaded()) {
                                    DetailResult result = ((Picture) finalPhotoItem).load();
                                    if (result.isSuccess()) {
                                        e.onNext((Picture) finalPhotoItem);
                                        e.onComplete();
                                    } else {
                                        throw Exceptions.propagate(new Throwable(result.message));
                                    }
                                } else {
                                    e.onNext((Picture) finalPhotoItem);
                                    e.onComplete();
                                }

                            }
                        })
                            .map(new Function<Picture, List<Picture>>() {
                                @Override
                                public List<Picture> apply(Picture picture) throws Exception {
                                    try {
                                        PictureListResult r = picture.loadAlbums();
                                        if (r.isSuccess()) {
                                            return r.getPictures();
                                        }
                                        else {
                                            throw Exceptions.propagate(new Throwable(r.message));
                                        }
                                    } catch (Picture.NoAlbumException noAlbumException) {
                                        throw Exceptions.propagate(new Throwable(noAlbumException));
                                    }
                                }
                            })
                            .subscribeOn(Schedulers.io())
                            .observeOn(SchedulerHolder.getScheduler())
                            .subscribe(new Observer() {
                                @Override
                                public void onNext(Object value) {
                                    onSuccess((List<Picture>) value);
                                }

                                @Override
                                public void onSubscribe(Disposable d) {

                                }

                                // Results arrive on the scene scheduler with the original index
                                // and request id.
                                public void onSuccess(List<Picture> t) {
                                    Logger.error("组图 " + finalPhotoItem.getDistinction() + " " + t.size());
                                    callback.onLoadSuccess(groupIndex, t, finalPhotoItem, requestId);
                                }

                                @Override
                                public void onError(Throwable e) {
                                    e.printStackTrace();
                                    Logger.error("组图 " + finalPhotoItem.getDistinction() + "failed");
                                    callback.onLoadFailed(groupIndex, requestId, e, finalPhotoItem);
                                }

                                @Override
                                public void onComplete() {

                                }
                            });
                }
            } else {
                // Items that are not Pictures are only logged; the callback is never called for
                // them.
                Logger.error("暂时不支持组图");
            }

        }
    }

    public void attach(Context context, GalleryPage host) {
        this.host = host;
    }

    public void loadImage(final PhotoItem photoItem, final ImageLoadCallback callback, final int pageno) {
        // Local photos are answered synchronously. Pictures load their details on the io scheduler
        // and reply on the scene scheduler, and other types fail at once. Each reply carries
        // pageno, so the callback can drop pages the user has left.
        if (photoItem instanceof LocalPhoto) {
            callback.onImageLoaded(photoItem, ImageSourceFactory.createFromItem(photoItem), pageno);
        } else if (photoItem instanceof Picture) {
            Single.create(new SingleOnSubscribe<Picture>() {
                    @Override
                    public void subscribe(SingleEmitter<Picture> emitter) throws Exception {
                        if (!((Picture) photoItem).isLoaded()) {
                            DetailResult result = ((Picture) photoItem).load();
                            if (!result.isSuccess()) {
                                // A failed detail load reaches onImageFailed.
                                emitter.onError(new Throwable(result.message));
                            }
                        }

                        emitter.onSuccess((Picture) photoItem);
                    }
                })
                    .subscribeOn(Schedulers.io())
                    .observeOn(SchedulerHolder.getScheduler())
                    .subscribe(new SingleObserver<Picture>() {
                        @Override
                        public void onSubscribe(Disposable d) {
                        }

                        @Override
                        public void onSuccess(Picture t) {
                            callback.onImageLoaded(photoItem, ImageSourceFactory.createFromItem(t), pageno);
                        }

                        @Override
                        public void onError(Throwable e) {
                            Logger.error("填充失败，未prepared");
                            callback.onImageFailed(photoItem, pageno);
                        }

                    });
        } else {
            Logger.error("暂时不支持此类型图");
            callback.onImageFailed(photoItem, pageno);
        }
    }

    public void loadData(PlaybackState sceneData) {
        // Asks the scene's listener to fetch data, with dataListener receiving the results;
        // without a listener only an error is logged.
        if (sceneData.getListener() != null) {
            sceneData.getListener().enter(sceneData, (LoadListener) dataListener);
        } else {
            Logger.error("sceneData.getDataProvider() NULL");
        }
    }

    /**
     * Does nothing until setPageListener replaces it, so page selection before that point has no
     * effect.
     */
    PageSelectListener pageListener = new PageSelectListener() {
        @Override
        public void onPageSelected(int pageno) {
        }
    };

    public void setPageListener(PageSelectListener pageListener) {
        this.pageListener = pageListener;
    }


    public interface PageSelectListener {
        void onPageSelected(int pageno);
    }

    /**
     * Hook for subclasses; the base does nothing here.
     */
    public void bindScene(GalleryData sceneData) {

    }

    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
    }

    public boolean getState() {
        return hasMore;
    }

    /**
     * True only for a Picture with an album at a valid index; items must not be null.
     */
    public boolean isAlbum(int currentIndex) {
        boolean isAlbum = false;
        if (currentIndex < items.size() && currentIndex >= 0) {
            PhotoItem item = items.get(currentIndex);
            if (item instanceof Picture && ((Picture) item).hasAlbum()) {
                isAlbum = true;
            }
        }
        return isAlbum;
    }

    /**
     * The item count, or 0 before data arrives.
     */
    public int getRunScene() {
        if (items != null) {
            return items.size();
        }
        return 0;
    }

    /**
     * The album size for a Picture, and 0 for other items or indexes out of range; items must not
     * be null.
     */
    public int getChildCount(int currentIndex) {
        int count = 0;
        if (currentIndex < items.size() && currentIndex >= 0) {
            PhotoItem item = items.get(currentIndex);
            if (item instanceof Picture) {
                count = ((Picture) item).getAlbumCount();
            }
        }
        return count;
    }

    public int onStart() {
        return pendingCount;
    }

    public void setPendingCount(int pendingIndex) {
        pendingCount = pendingIndex;
    }

    /**
     * Returns the current index. ImageScene's page listener compares loaded page numbers against
     * it.
     */
    public int refreshFrame() {
        return currentIndex;
    }

    public void setIndex(int index) {
        this.currentIndex = index;
    }

    public void onPageChanged(int index) {
    }

    /**
     * The same test as isAlbum, but at the host's state used as an index. It returns false when no
     * data is loaded.
     */
    public boolean onStop() {
        boolean isAlbum = false;
        if (items != null) {
            PhotoItem item = items.get(host.getState());
            if (item instanceof Picture && ((Picture) item).hasAlbum()) {
                isAlbum = true;
            }
        }
        return isAlbum;
    }
    /**
     * The item count, the same value as getRunScene.
     */
    public int toggleCardboard() {
        return items != null ? items.size() : 0;
    }
    public PhotoItem getItemAt(int index) {
        return items.get(index);
    }

    /**
     * Receives the results of loadImage; pageno repeats the requested page.
     */
    public interface ImageLoadCallback {
        void onImageLoaded(PhotoItem photo, Progressive ImageSource, int pageno);

        void onImageFailed(PhotoItem photo, int pageno);
    }
}
