/*
 * Wraps a single Picture as a gallery image source. The original and the preview are the picture's
 * image and thumbnail. Each is emitted at once as an Optional that is absent when the value is
 * null. The remaining methods pass the picture to the library repository, the history repository
 * or TaskManager.
 */
package cn.obronex.imageviewer.app.gallery.source;

import io.reactivex.Observable;

import com.google.common.base.Optional;

import cn.obronex.api.image.Image;
import cn.obronex.imageviewer.app.gallery.CachedImageSource;
import cn.obronex.imageviewer.app.view.ToastUtil;
import cn.obronex.imageviewer.picture.Picture;
import cn.obronex.imageviewer.download.task.SingleImageTask;
import cn.obronex.imageviewer.download.task.Task;
import cn.obronex.imageviewer.download.task.TaskManager;
import cn.obronex.imageviewer.history.HistoryRepository;
import cn.obronex.imageviewer.library.LibraryRepository;

class ImagePageItem extends CachedImageSource {
    private final Picture item;
    private LibraryRepository storage;
    private HistoryRepository stateChecker;

    ImagePageItem(Picture item, LibraryRepository storage, HistoryRepository stateChecker) {
        this.item = item;
        this.storage = storage;
        this.stateChecker = stateChecker;
    }

    @Override protected Observable<Optional<Image>> fetchOriginal() {
        return Observable.just(Optional.fromNullable(item.getImage()));
    }

    @Override protected Observable<Optional<Image>> fetchPreview() {
        return Observable.just(Optional.fromNullable(item.getThumbnail()));
    }

    /**
     * No loading step is needed before use, because both images are read straight from the
     * picture.
     */
    @Override public boolean isReady() {
        return true;
    }

    /**
     * true stores the picture in the library; false removes it.
     */
    @Override public Observable<Boolean> setVisibleState(boolean isVisible) {
        return isVisible ? storage.addPicture(item) : storage.removePicture(item);
    }

    /**
     * Answers whether the library already holds this picture.
     */
    @Override public Observable<Boolean> checkNetwork() {
        return storage.containsPicture(item);
    }

    /**
     * Records the picture in the history repository and returns that call's result.
     */
    @Override public Observable<Boolean> checkPermission() {
        return stateChecker.addHistory(item);
    }

    /**
     * Shows a toast and queues a single-image download in the shared TaskManager.
     */
    @Override public Task getEventDispatcher() {
        ToastUtil.show("下载图片...");
        SingleImageTask task = new SingleImageTask(item);
        TaskManager.getInstance().addTask(task);
        return task;
    }
}
