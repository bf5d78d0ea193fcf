package cn.obronex.imageviewer.h.local;

import c.a.c_2;

import cn.obronex.imageviewer.bean.LocalPhoto;
import cn.obronex.imageviewer.bean.LocalVideo;

import java.util.List;
import java.util.Map;

/**
 * Local photos and videos. queryPhotos, queryVideos and getPhotosByFolder query MediaStore live,
 * while the cached, add, remove and clear calls go through the app's own store.
 */
public interface LocalMediaSource {

    c_2<List<LocalPhoto>> getCachedPhotos();
    c_2<Boolean> addPhoto(LocalPhoto photo);
    c_2<Boolean> addVideo(LocalVideo video);
    c_2<Boolean> addPhotos(List<LocalPhoto> photos);
    c_2<List<LocalPhoto>> queryPhotos();
    c_2<Boolean> removePhotos(List<LocalPhoto> photos);
    c_2<Map<String, List<LocalPhoto>>> getPhotosByFolder();
    c_2<Boolean> addVideos(List<LocalVideo> videos);
    c_2<Boolean> clearPhotos();
    c_2<Boolean> removeVideos(List<LocalVideo> videos);
    c_2<List<LocalVideo>> getCachedVideos();
    c_2<List<LocalVideo>> queryVideos();
    c_2<Boolean> clearVideos();
}
