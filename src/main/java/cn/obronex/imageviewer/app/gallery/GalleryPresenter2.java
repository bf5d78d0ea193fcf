/*
 * Drives one gallery page. It sets itself on the view when constructed, resolves the page's main
 * and fallback images from GalleryModel, picks a display type and hands the URIs to the view. Load
 * results come back through onImageLoaded and onImageLoadFailed; a failure triggers a network
 * check that chooses between the failed and no-network screens. Taps and visibility changes go to
 * the ImagePagePresenter listener along with this page's position. Every subscription, and the
 * download-task listener, goes into one CompositeDisposable that clearSubscriptions empties.
 */
package cn.obronex.imageviewer.app.gallery;

import io.reactivex.Observer;

import cn.obronex.api.image.Image;
import cn.obronex.imageviewer.config.AppHolder;
import cn.obronex.imageviewer.config.NetworkUtil;
import cn.obronex.imageviewer.download.task.Task;
import cn.obronex.imageviewer.download.task.TaskListener;
import cn.obronex.storage.Logger;

import java.io.IOException;
import com.google.common.base.Optional;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.Observable;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.disposables.Disposables;
import io.reactivex.functions.Action;
import io.reactivex.functions.BiFunction;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableEmitter;

class GalleryPresenter2 implements GalleryContract.Presenter {

    private boolean stopped;

    private GalleryModel model;
    private final int position;
    private final ImagePagePresenter listener;
    private final GalleryContract.PageView view;
    /**
     * clear() disposes what it holds but keeps the composite usable, so subscriptions added later
     * on this presenter still take effect.
     */
    private CompositeDisposable subscriptions;

    GalleryPresenter2(GalleryContract.PageView view, GalleryModel model, ImagePagePresenter listener, int position) {
        this.view = view;
        this.model = model;
        this.position = position;
        this.listener = listener;
        this.subscriptions = new CompositeDisposable();
        // Constructing the presenter sets it on the view, which the fragment's onViewCreated and
        // setUserVisibleHint rely on.
        view.setPresenter(this);
    }

    @Override
    public void loadImage() {
        if (model != null) {
            // zip pairs the two streams' emissions in order; Optional.orNull turns an absent image
            // into null.
            Observable.zip(
                    model.loadImageUris(),
                    model.loadFallbackUris(),
                    new BiFunction<Optional<Image>, Optional<Image>, Image[]>() {
                        @Override
                        public Image[] apply(Optional<Image> imageOptional, Optional<Image> imageOptional2) throws Exception {
                            return new Image[]{imageOptional.orNull(), imageOptional2.orNull()};
                        }
                    }).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<Image[]>() {
                @Override
                public void onComplete() {

                }

                @Override
                public void onSubscribe(Disposable disposable) {
                    subscriptions.add(disposable);
                }

                @Override
                public void onError(Throwable throwable) {
                    throwable.printStackTrace();
                    // An IOException is taken as a network problem; any other error shows the
                    // generic failure screen.
                    if (throwable instanceof IOException) {
                        view.showNoNetwork(throwable);
                    } else {
                        view.showLoadFailed(throwable);
                    }
                }

                @Override
                public void onNext(Image[] images) {
                    Logger.debug("uris : " + (images[0] == null ? "null" : images[0].toString()) + " " + (images[1] == null ? "null" : images[1].toString()));

                    try {
                        // -22 marks an unknown type; fall back to the second image, then to 2000
                        int type = -22;
                        if (images[0] != null) {
                            type = images[0].getType();
                        }
                        // Example: images[0] with type -22 and images[1] with type 2001 gives
                        // 2001, and both -22 gives 2000. If images[1] is null at this point,
                        // getType() throws and the catch below shows the failure screen.
                        if (type == -22) {
                            type = images[1].getType();
                        }
                        if (type == -22) {
                            type = 0x7d0;
                        }

                        view.showImage(type, images[0] == null ? null : images[0].getUri(), images[1] == null ? null : images[1].getUri());
                    } catch (Exception e) {
                        e.printStackTrace();
                        view.showLoadFailed(e);
                    }
                }
            });
        } else {
            // Without a model, the failure screen is shown at once.
            view.showLoadFailed(new Throwable("空数据"));
        }
    }

    @Override
    public void onVisibilityChanged(boolean isVisibleToUser) {
        // Only becoming visible has an effect: the listener binds this presenter, model and
        // position, and hiding is ignored.
        if (isVisibleToUser) {
            Logger.debug(this + " visible true " + listener.getPosition() + " " + position);
            listener.bindItem(this, model, position);
        }
    }

    @Override
    public void clearSubscriptions() {
        subscriptions.clear();
    }

    /**
     * The emitted value and any error are ignored. The item state is only reloaded from the onComplete
     * callback.
     */
    public void applyVisibility(boolean isVisibleToUser) {
        // setVisibleState runs on the io scheduler; its disposable joins subscriptions, so
        // clearSubscriptions can stop it before loadItemState runs.
        model.setVisibleState(isVisibleToUser)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Boolean>() {
                    @Override
                    public void onComplete() {
                        listener.loadItemState(model, position);
                    }

                    @Override
                    public void onSubscribe(Disposable disposable) {
                        subscriptions.add(disposable);
                    }

                    @Override
                    public void onError(Throwable throwable) {

                    }

                    @Override
                    public void onNext(Boolean value) {

                    }
                });
    }

    @Override
    public void onImageLoadFailed() {
        // The network check runs on the io scheduler and the screen is chosen on the main thread:
        // an available network gives the failure screen, none gives the no-network screen.
        stopped = false;
        Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(ObservableEmitter<Boolean> next) throws Exception {
                next.onNext(Boolean.valueOf(NetworkUtil.isNetworkAvailable(AppHolder.context)));
                next.onComplete();
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Boolean>() {
                    @Override
                    public void onComplete() {

                    }

                    @Override
                    public void onSubscribe(Disposable disposable) {
                        subscriptions.add(disposable);
                    }

                    @Override
                    public void onNext(Boolean hasNetwork) {
                        if (hasNetwork) {
                            view.showLoadFailed(new Throwable("出错但测试有网络"));
                        } else {
                            view.showNoNetwork(new Throwable("出错，测试无网络"));
                        }
                    }

                    @Override
                    public void onError(Throwable throwable) {

                    }
                });
    }

    @Override
    public void onCenterTap() {
        // Center taps, including panorama clicks, move to the next item; left taps go back, right
        // taps show controls and the VR circle hides them.
        listener.showNext();
    }

    @Override
    public void onLeftTap() {
        listener.showPrevious();
    }

    @Override
    public void onRightTap() {
        listener.showControls();
    }

    @Override
    public void onVrTap() {
        listener.hideControls();
    }

    @Override
    public void onImageLoaded() {
        stopped = true;
        // onReset on the listener follows every successful load of this page.
        listener.onReset();
    }

    void registerListener() {
        // The model's download task reports through TaskListener; only state 106 reloads this
        // item's state, while progress and all other states are ignored.
        final Task task = model.getEventDispatcher();
        final TaskListener taskListener = new TaskListener() {
            @Override
            public void onProgressChanged(Task task, int totalSize) {
            }

            @Override
            public void onStateChanged(Task task, int totalSize, int state) {
                switch (state) {
                    case 106:
                        listener.loadItemState(model, position);
                        break;
                    default:
                        break;
                }
            }
        };
        task.addListener(taskListener);
        // The task stays in the download queue after this page goes, so the listener is dropped
        // with the other subscriptions.
        subscriptions.add(Disposables.fromAction(new Action() {
            @Override
            public void run() {
                task.removeListener(taskListener);
            }
        }));
    }
}
