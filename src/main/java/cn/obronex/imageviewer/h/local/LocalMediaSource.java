/*
 * Declares the photo and video operations as RxJava Observables. Reads emit lists of LocalPhoto or
 * LocalVideo. Add, remove and clear calls emit a Boolean. getPhotosByFolder emits a map from
 * string keys to photo lists. Callers must subscribe for anything to happen.
 */
package cn.obronex.imageviewer.h.local;

import io.reactivex.Observable;

import cn.obronex.imageviewer.bean.LocalPhoto;
import cn.obronex.imageviewer.bean.LocalVideo;

import java.util.List;
import java.util.Map;

public interface LocalMediaSource {

    Observable<List<LocalPhoto>> getCachedPhotos();
    Observable<Boolean> addPhoto(LocalPhoto photo);
    Observable<Boolean> addVideo(LocalVideo video);
    Observable<Boolean> addPhotos(List<LocalPhoto> photos);
    Observable<List<LocalPhoto>> queryPhotos();
    Observable<Boolean> removePhotos(List<LocalPhoto> photos);
    Observable<Map<String, List<LocalPhoto>>> getPhotosByFolder();
    Observable<Boolean> addVideos(List<LocalVideo> videos);
    Observable<Boolean> clearPhotos();
    Observable<Boolean> removeVideos(List<LocalVideo> videos);
    Observable<List<LocalVideo>> getCachedVideos();
    Observable<List<LocalVideo>> queryVideos();
    Observable<Boolean> clearVideos();
}
