/*
 * Supplies one gallery item to GalleryPresenter2 as RxJava streams: main and fallback image URIs,
 * visibility updates, network and permission checks, plus the download task that reports state
 * changes.
 */
package cn.obronex.imageviewer.app.gallery;

import cn.obronex.api.image.Image;
import cn.obronex.imageviewer.download.task.Task;
import com.google.common.base.Optional;
import io.reactivex.Observable;

public interface GalleryModel {
    Observable<Optional<Image>> loadImageUris();
    Observable<Boolean> setVisibleState(boolean should);
    Observable<Optional<Image>> loadFallbackUris();
    boolean isReady();
    Observable<Boolean> checkNetwork();
    Observable<Boolean> checkPermission();
    Task getEventDispatcher();
}
