package cn.obronex.imageviewer.app.gallery;

import cn.obronex.api.image.Image;
import cn.obronex.imageviewer.download.task.Task;
import com.google.common.base.Optional;

/**
 * Data for one gallery page: primary and fallback image lookups, visibility state and the task
 * whose events drive reloads.
 */
public interface GalleryModel {
    c.a.c_2<Optional<Image>> loadImageUris();
    c.a.c_2<Boolean> setVisibleState(boolean should);
    c.a.c_2<Optional<Image>> loadFallbackUris();
    boolean isReady();
    c.a.c_2<Boolean> checkNetwork();
    c.a.c_2<Boolean> checkPermission();
    Task getEventDispatcher();
}
