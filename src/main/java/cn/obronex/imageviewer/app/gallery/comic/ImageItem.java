/*
 * Wraps one comic Picture as a gallery image source. fetchOriginal loads the picture's detail on
 * the io scheduler when needed, then emits its image as an Optional and sets the downloaded flag
 * that isReady reports. fetchPreview always gives nothing. The remaining overrides hand the
 * picture to the repositories: historyRepo adds, removes or checks it, and downloadRepo records it
 * in history. getEventDispatcher queues a single-image download task.
 */
package cn.obronex.imageviewer.app.gallery.comic;

import io.reactivex.Observable;
import io.reactivex.functions.Consumer;
import io.reactivex.ObservableOnSubscribe;

import com.google.common.base.Optional;
import io.reactivex.exceptions.Exceptions;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.ObservableEmitter;

import cn.obronex.api.image.Image;
import cn.obronex.imageviewer.app.gallery.CachedImageSource;
import cn.obronex.imageviewer.app.view.ToastUtil;
import cn.obronex.imageviewer.download.task.SingleImageTask;
import cn.obronex.imageviewer.download.task.Task;
import cn.obronex.imageviewer.download.task.TaskManager;
import cn.obronex.imageviewer.history.HistoryRepository;
import cn.obronex.imageviewer.library.LibraryRepository;
import cn.obronex.imageviewer.picture.DetailResult;
import cn.obronex.imageviewer.picture.Picture;

class ImageItem extends CachedImageSource {

    private final Picture image;

    /**
     * Becomes true only after fetchOriginal emits a present image; nothing here sets it back to
     * false.
     */
    private boolean downloaded;

    private LibraryRepository historyRepo;

    private HistoryRepository downloadRepo;

    ImageItem(Picture image, LibraryRepository historyRepo, HistoryRepository downloadRepo) {
        this.image = image;
        this.historyRepo = historyRepo;
        this.downloadRepo = downloadRepo;
    }

    @Override
    public Observable<Boolean> setVisibleState(boolean favorite) {
        // The visibility flag adds the picture to historyRepo or removes it.
        return favorite ? historyRepo.addPicture(image) : historyRepo.removePicture(image);
    }

    @Override
    protected Observable<Optional<Image>> fetchOriginal() {
        return Observable.create(new ObservableOnSubscribe<Optional<Image>>() {
            @Override
            public void subscribe(ObservableEmitter<Optional<Image>> emitter) throws Exception {
                Image img;
                // A loaded picture is used as it is; otherwise load() runs synchronously, on an io
                // thread because of subscribeOn.
                if (image.isLoaded()) {
                    img = image.getImage();
                } else {
                    DetailResult result = image.load();
                    if (!result.isSuccess()) {
                        // A failed load ends the stream with the result's message, so downloaded
                        // stays unchanged.
                        throw Exceptions.propagate(new Throwable(result.message));
                    }
                    img = image.getImage();
                }
                // A null image is emitted as absent instead of failing the stream, and leaves
                // downloaded false.
                emitter.onNext(Optional.fromNullable(img));
                emitter.onComplete();
            }
        }).doOnNext(new Consumer<Optional<Image>>() {
            @Override
            public void accept(Optional<Image> optional) throws Exception {
                if (optional.isPresent()) {
                    downloaded = true;
                }
            }
        }).subscribeOn(Schedulers.io());
    }

    @Override
    protected Observable<Optional<Image>> fetchPreview() {
        // There is never a preview, so the original is the only image source.
        return Observable.just(Optional.<Image>absent());
    }

    @Override
    public boolean isReady() {
        return downloaded;
    }

    @Override
    public Observable<Boolean> checkNetwork() {
        // Reports whether historyRepo already holds this picture.
        return historyRepo.containsPicture(image);
    }

    @Override
    public Observable<Boolean> checkPermission() {
        // Adds this picture to downloadRepo's history.
        return downloadRepo.addHistory(image);
    }

    @Override
    public Task getEventDispatcher() {
        // Each call shows the toast and queues a new SingleImageTask, so calling it twice queues
        // two tasks.
        ToastUtil.show("下载漫画图片...");
        SingleImageTask task = new SingleImageTask(image);
        TaskManager.getInstance().addTask(task);
        return task;
    }
}
