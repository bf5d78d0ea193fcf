/*
 * Supplies device photos and videos as RxJava Observables, either from a live MediaStore query or
 * from LocalMediaStore's stored lists. queryPhotoList and queryVideoList walk a content resolver
 * cursor, newest modified first, and build LocalPhoto and LocalVideo objects with their sizes.
 * queryPhotosByFolder regroups the photo list by folder name. Each public method's Observable
 * emits exactly one result and then completes, or it ends in onError when the work throws. No
 * scheduler is applied, so the work runs on the subscribing thread unless the caller adds
 * subscribeOn.
 */
package cn.obronex.imageviewer.h.local;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import io.reactivex.Observable;
import io.reactivex.functions.Function;
import io.reactivex.ObservableEmitter;
import io.reactivex.Observer;
import io.reactivex.SingleObserver;
import io.reactivex.disposables.Disposable;
import io.reactivex.exceptions.Exceptions;
import io.reactivex.observables.GroupedObservable;
import io.reactivex.ObservableOnSubscribe;

import cn.obronex.api.image.AbsImage;
import cn.obronex.api.image.Image;
import cn.obronex.api.image.ImageFactory;
import cn.obronex.api.net.AbsVideo;
import cn.obronex.api.net.FullVideoWrapper;
import cn.obronex.api.net.Video;
import cn.obronex.api.net.VideoUtil;
import cn.obronex.imageviewer.bean.LocalPhoto;
import cn.obronex.imageviewer.bean.LocalVideo;
import cn.obronex.imageviewer.database.LocalMediaStore;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * There are two sources: MediaStore through resolver for the queries, and LocalMediaStore for the
 * cached, add, remove and clear calls. Each public method puts its work inside the body handed to
 * Observable.create, so no method touches the store or resolver directly when called.
 */
public class LocalMediaSourceImpl implements LocalMediaSource {

    private ContentResolver resolver;
    private LocalMediaStore localStore;
    /**
     * These are the external-storage image and video tables of MediaStore, and the two cursor
     * queries read from them.
     */
    private static final Uri IMAGE_URI = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
    private static final Uri VIDEO_URI = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;

    public LocalMediaSourceImpl(Context context) {
        localStore = LocalMediaStore.getInstance(context);
        resolver = context.getContentResolver();
    }

    /**
     * Builds a folder-keyed map of the same rows queryPhotoList returns. LinkedHashMap keeps keys in
     * the order they are first put.
     */
    private Map<String, List<LocalPhoto>> queryPhotosByFolder() {
        // Nothing in this chain switches threads, so the whole chain, including every put into
        // photosByFolder, has finished by the time subscribe returns below.
        final Map<String, List<LocalPhoto>> photosByFolder = new LinkedHashMap<>();
        // A one-slot array lets the anonymous Observer record an error that the method reads
        // afterwards, because a plain local variable can't be assigned from an inner class.
        final Throwable[] error = new Throwable[1];
        Observable.create(new ObservableOnSubscribe<List<LocalPhoto>>() {
            @Override
            public void subscribe(ObservableEmitter<List<LocalPhoto>> emitter) throws Exception {
                emitter.onNext(queryPhotoList());
                emitter.onComplete();
            }
        }).flatMap(new Function<List<LocalPhoto>, Observable<LocalPhoto>>() {
            @Override
            public Observable<LocalPhoto> apply(List<LocalPhoto> localPhotos) throws Exception {
                return Observable.fromIterable(localPhotos);
            }
        }).groupBy(new Function<LocalPhoto, String>() {
            @Override
            public String apply(LocalPhoto localPhoto) throws Exception {
                // The key is only the parent directory's name: for example,
                // /sdcard/DCIM/Camera/a.jpg gives Camera, so same-named folders under different
                // parents share one list. A path with no parent throws here, and the error ends up
                // in onError.
                return new File(localPhoto.getImage().getUri().getPath()).getParentFile().getName();
            }
        }).subscribe(new Observer<GroupedObservable<String,LocalPhoto>>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(GroupedObservable<String,LocalPhoto> folder) {
                final GroupedObservable<String,LocalPhoto> f = folder;
                // toList emits only when its group completes, which happens when the source
                // completes. Photos keep their newest-first order inside each list.
                folder.toList().subscribe(new SingleObserver<List<LocalPhoto>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onSuccess(List<LocalPhoto> list) {
                        photosByFolder.put(f.getKey(), list);
                    }

                    @Override
                    public void onError(Throwable e) {

                    }
                });
            }

            // Any Throwable passed here is kept and thrown once the chain call returns.
            @Override
            public void onError(Throwable throwable) {
                error[0] = throwable;
            }

            @Override
            public void onComplete() {

            }
        });
        if (error[0] != null) {
            // propagate returns a RuntimeException unchanged and wraps a checked one, so the
            // IllegalArgumentException from queryPhotoList reaches the caller as is.
            throw Exceptions.propagate(error[0]);
        }
        return photosByFolder;
    }

    private List<LocalPhoto> queryPhotoList() {
        // The selection keeps rows matching any of the three listed MIME types, and rows are
        // sorted by DATE_MODIFIED descending, newest first.
        Cursor cursor = resolver.query(IMAGE_URI,null,
                MediaStore.Images.Media.MIME_TYPE + "=? or "
                        + MediaStore.Images.Media.MIME_TYPE + "=? or " + MediaStore.Images.Media.MIME_TYPE + "=?",
                new String[] { "image/jpeg", "image/png" ,"image/jpg"}, MediaStore.Images.Media.DATE_MODIFIED +
                        " DESC");
        if (cursor == null) {
            throw Exceptions.propagate(new IllegalArgumentException("系统内容提供者数据获取出错"));
        } else {
            // On an empty cursor, moveToFirst leaves the position off any row, so one of the
            // checks below is true. An empty result is therefore treated as an error, and the
            // cursor is closed before the throw.
            cursor.moveToFirst();
            if(cursor.isAfterLast() || cursor.isBeforeFirst()) {
                cursor.close();
                throw Exceptions.propagate(new IllegalArgumentException("系统内容提供者数据获取出错"));
            } else {
                List<LocalPhoto> photos = new ArrayList<>();
                do {
                    String path,name;
                    int width, height;
                    path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
                    name = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.TITLE));
                    try {
                        // If reading either size column throws, both width and height become 0,
                        // even when width was already read.
                        width = cursor.getInt(cursor.getColumnIndex(MediaStore.Images.Media.WIDTH));
                        height = cursor.getInt(cursor.getColumnIndex(MediaStore.Images.Media.HEIGHT));
                    } catch (Exception e) {
                        e.printStackTrace();
                        width = 0;
                        height = 0;
                    }
                    // Files are not checked for existence here, unlike in queryVideoList, so a
                    // listed photo may point at a file that no longer exists.
                    Image image = ImageFactory.create(Uri.fromFile(new File(path)), 2000);
                    ((AbsImage) image).setWidth(width);
                    ((AbsImage) image).setHeight(height);
                    LocalPhoto photo = new LocalPhoto(image, name);
                    photos.add(photo);
                } while (cursor.moveToNext());
                cursor.close();
                return photos;
            }
        }
    }

    private List<LocalVideo> queryVideoList() {
        // Only video/mp4 rows are read, newest modified first.
        Cursor cursor = resolver.query(VIDEO_URI,null,
                MediaStore.Video.Media.MIME_TYPE + "=?",
                new String[] {"video/mp4"}, MediaStore.Video.Media.DATE_MODIFIED +
                        " DESC");
        if (cursor == null) {
            throw Exceptions.propagate(new IllegalArgumentException("系统内容提供者数据获取出错"));
        }
        // An empty result throws, as in queryPhotoList.
        cursor.moveToFirst();
        if(cursor.isAfterLast() || cursor.isBeforeFirst()) {
            cursor.close();
            throw Exceptions.propagate(new IllegalArgumentException("系统内容提供者数据获取出错"));
        } else {
            List<LocalVideo> videos = new ArrayList<>();
            do {
                String path = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.DATA));
                File src = new File(path);
                // continue in a do-while jumps to the moveToNext condition, so a row whose file is
                // gone is skipped without ending the loop. If every file is gone, the method
                // returns an empty list rather than throwing.
                if(!src.exists()) {
                    continue;
                }
                String name = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.TITLE));
                long size = cursor.getLong(cursor.getColumnIndex(MediaStore.Video.Media.SIZE));
                long duration = cursor.getLong(cursor.getColumnIndex(MediaStore.Video.Media.DURATION));
                int width;
                int height;
                try {
                    width = cursor.getInt(cursor.getColumnIndex(MediaStore.Video.Media.WIDTH));
                    height = cursor.getInt(cursor.getColumnIndex(MediaStore.Video.Media.HEIGHT));
                } catch (Exception e) {
                    e.printStackTrace();
                    width = 0;
                    height = 0;
                }
                // VideoUtil.create must return an AbsVideo for the casts below. Duration and size
                // are copied straight from the MediaStore columns.
                Video video = VideoUtil.create(Uri.fromFile(src), 1000);
                ((AbsVideo) video).setDuration(duration);
                ((AbsVideo) video).setSize(size);
                ((AbsVideo) video).setWidth(width);
                ((AbsVideo) video).setHeight(height);
                FullVideoWrapper wrapper = new FullVideoWrapper(video, path);
                LocalVideo localVideo = new LocalVideo(wrapper);
                localVideo.setTitle(name);
                videos.add(localVideo);
            } while (cursor.moveToNext());
            cursor.close();
            return videos;
        }
    }

    /**
     * Reads the stored list from localStore, not from MediaStore. A null value from the store
     * becomes an onError with a NullPointerException, because RxJava 2 forbids null items; the
     * same holds for every method here.
     */
    @Override
    public Observable<List<LocalPhoto>> getCachedPhotos() {
        return Observable.create(new ObservableOnSubscribe<List<LocalPhoto>>() {
            @Override
            public void subscribe(ObservableEmitter<List<LocalPhoto>> emitter) throws Exception {
                emitter.onNext(localStore.getPhotos());
                emitter.onComplete();
            }
        });
    }

    @Override
    public Observable<Boolean> addPhoto(final LocalPhoto photo) {
        return Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(ObservableEmitter<Boolean> emitter) throws Exception {
                emitter.onNext(localStore.addPhoto(photo));
                emitter.onComplete();
            }
        });
    }

    @Override
    public Observable<Boolean> addVideo(final LocalVideo video) {
        return Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(ObservableEmitter<Boolean> emitter) throws Exception {
                emitter.onNext(localStore.addVideo(video));
                emitter.onComplete();
            }
        });
    }

    /**
     * The returned Observable caches nothing, so subscribing twice calls addPhotos on the store
     * twice.
     */
    @Override
    public Observable<Boolean> addPhotos(final List<LocalPhoto> photos) {
        return Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(ObservableEmitter<Boolean> emitter) throws Exception {
                emitter.onNext(localStore.addPhotos(photos));
                emitter.onComplete();
            }
        });
    }

    /**
     * This is a live MediaStore query. When no image matches, it throws inside the Observable.create body.
     */
    @Override
    public Observable<List<LocalPhoto>> queryPhotos() {
        return Observable.create(new ObservableOnSubscribe<List<LocalPhoto>>() {
            @Override
            public void subscribe(ObservableEmitter<List<LocalPhoto>> emitter) throws Exception {
                emitter.onNext(queryPhotoList());
                emitter.onComplete();
            }
        });
    }

    @Override
    public Observable<Boolean> removePhotos(final List<LocalPhoto> photos) {
        return Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(ObservableEmitter<Boolean> emitter) throws Exception {
                emitter.onNext(localStore.removePhotos(photos));
                emitter.onComplete();
            }
        });
    }

    /**
     * The grouping runs only when the body handed to Observable.create runs, not when this method is called.
     */
    @Override
    public Observable<Map<String, List<LocalPhoto>>> getPhotosByFolder() {
        return Observable.create(new ObservableOnSubscribe<Map<String, List<LocalPhoto>>>() {
            @Override
            public void subscribe(ObservableEmitter<Map<String, List<LocalPhoto>>> emitter) throws Exception {
                emitter.onNext(queryPhotosByFolder());
                emitter.onComplete();
            }
        });
    }

    @Override
    public Observable<Boolean> addVideos(final List<LocalVideo> videos) {
        return Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(ObservableEmitter<Boolean> emitter) throws Exception {
                emitter.onNext(localStore.addVideos(videos));
                emitter.onComplete();
            }
        });
    }

    /**
     * Delegates to the store's clearImages and emits the Boolean it returns.
     */
    @Override
    public Observable<Boolean> clearPhotos() {
        return Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(ObservableEmitter<Boolean> emitter) throws Exception {
                emitter.onNext(localStore.clearImages());
                emitter.onComplete();
            }
        });
    }

    @Override
    public Observable<Boolean> removeVideos(final List<LocalVideo> videos) {
        return Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(ObservableEmitter<Boolean> emitter) throws Exception {
                emitter.onNext(localStore.removeVideos(videos));
                emitter.onComplete();
            }
        });
    }

    /**
     * This is the stored-list counterpart of queryVideos and touches no MediaStore table.
     */
    @Override
    public Observable<List<LocalVideo>> getCachedVideos() {
        return Observable.create(new ObservableOnSubscribe<List<LocalVideo>>() {
            @Override
            public void subscribe(ObservableEmitter<List<LocalVideo>> emitter) throws Exception {
                emitter.onNext(localStore.getVideos());
                emitter.onComplete();
            }
        });
    }

    /**
     * Unlike queryPhotos, this can emit an empty list when every matching row's file is missing. A
     * query with no rows at all still ends in onError.
     */
    @Override
    public Observable<List<LocalVideo>> queryVideos() {
        return Observable.create(new ObservableOnSubscribe<List<LocalVideo>>() {
            @Override
            public void subscribe(ObservableEmitter<List<LocalVideo>> emitter) throws Exception {
                emitter.onNext(queryVideoList());
                emitter.onComplete();
            }
        });
    }

    @Override
    public Observable<Boolean> clearVideos() {
        return Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(ObservableEmitter<Boolean> emitter) throws Exception {
                emitter.onNext(localStore.clearVideos());
                emitter.onComplete();
            }
        });
    }
}
