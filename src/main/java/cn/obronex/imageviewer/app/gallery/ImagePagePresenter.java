/*
 * Presents one outer gallery page. It loads that item's image list, drives its GalleryFragment
 * through start, onLoaded and onError, and builds a GalleryFragment3 with a GalleryPresenter2 for
 * each image. When its fragment becomes visible it binds itself into GalleryPresenter. Inner hosts
 * bind the current image through bindItem, which reports progress and loads four state flags. Tap
 * handlers move within the images and hand off to GalleryPresenter at either end. Every
 * subscription goes into disposables, cleared by getSection.
 */
package cn.obronex.imageviewer.app.gallery;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;

import io.reactivex.Observer;
import cn.obronex.api.image.Image;
import cn.obronex.imageviewer.config.ThumbnailCache;
import cn.obronex.imageviewer.download.task.Task;
import cn.obronex.imageviewer.download.task.TaskListener;
import cn.obronex.storage.Logger;
import com.facebook.drawee.backends.pipeline.Fresco;

import java.util.List;
import com.google.common.base.Optional;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.Observable;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.disposables.Disposables;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.functions.Function4;

class ImagePagePresenter implements GalleryContract.GalleryView {
    /**
     * The GalleryFragment this presenter drives.
     */
    private final GalleryContract.GalleryPresenter view;
    private final GalleryPresenter galleryPresenter;
    /**
     * Outer index fixed at construction; GalleryPresenter matches it against currentPosition.
     */
    private final int position;
    /**
     * Index of the image bound last; state results for any other index are ignored.
     */
    private int pageIndex;
    private GalleryDataSource model;
    /**
     * Null until openSection's load delivers; createPage, getPagePosition and loadPreview read it.
     */
    private List<GalleryModel> images;
    private GalleryModel currentItem;
    private GalleryPresenter2 pageHost;
    /**
     * The in-flight state request, disposed when a newer one starts.
     */
    private Disposable loadDisposable;
    private CompositeDisposable disposables;


    ImagePagePresenter(GalleryContract.GalleryPresenter view, GalleryDataSource model, GalleryPresenter galleryPresenter, int position) {
        this.model = model;
        this.position = position;
        this.view = view;
        this.galleryPresenter = galleryPresenter;
        disposables = new CompositeDisposable();
        view.onResult(this);
    }


    private void notifyPagerState() {
        // Example: 8 images with the current item at index 3 report maxIndex 7 and index 3. An
        // item missing from the list reports 0, and an empty list reports maxIndex -1.
        int maxIndex = 0, currentIndex = 0;
        if (images != null) {
            maxIndex = images.size() - 1;
            if (currentItem != null) {
                currentIndex = images.indexOf(currentItem);
                currentIndex = currentIndex != -1 ? currentIndex : 0;
            }
        }
        galleryPresenter.onProgress(position, maxIndex, currentIndex);
    }

    private void updateCurrentIndex() {
        int currentIndex = 0;
        if (images != null) {
            if(currentItem != null) {
                currentIndex = images.indexOf(currentItem);
                currentIndex = currentIndex != -1 ? currentIndex : 0;
            }
        }
        // Stores the same index that notifyPagerState computes, or 0 when no item is bound.
        model.setCurrentIndex(currentIndex);
    }

    @Override
    public Fragment createPage(int position) {
        GalleryFragment3 fragment = GalleryFragment3.newInstance();
        // Nothing here keeps a reference to the GalleryPresenter2; it is given this presenter and
        // the position.
        new GalleryPresenter2(fragment, images.get(position), this, position);
        return fragment;
    }

    @Override
    public void openSection() {
        view.start();
        if (model == null) {
            view.onError(new Throwable("空数据"));
        } else {
            // images is assigned in doOnNext before onLoaded runs, so the count onLoaded refreshes
            // is the loaded one.
            model.loadItems().doOnNext(new Consumer<List<GalleryModel>>() {
                @Override
                public void accept(List<GalleryModel> galleryModels) throws Exception {
                    images = galleryModels;
                }
            }).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<List<GalleryModel>>() {
                        @Override
                        public void onNext(List<GalleryModel> value) {
                            view.onLoaded();
                        }

                        @Override
                        public void onComplete() {

                        }

                        @Override
                        public void onSubscribe(Disposable disposable) {
                            disposables.add(disposable);
                        }

                        @Override
                        public void onError(Throwable e) {
                            e.printStackTrace();
                            view.onError(e);
                        }
                    });
        }
    }

    public void bindItem(GalleryPresenter2 pageHost, GalleryModel item, int index) {
        this.pageHost = pageHost;
        this.currentItem = item;
        // pageIndex must change before loadItemState, which only runs for the current index.
        pageIndex = index;
        notifyPagerState();
        loadItemState(item, index);
    }


    /**
     * 加载当前项的四个状态标记
     */
    void loadItemState(GalleryModel item, int index) {
        // A call for an index that is no longer current does nothing.
        if (pageIndex == index) {
            if (loadDisposable != null) {
                // Only the latest state request may report; the older one is cancelled.
                loadDisposable.dispose();
            }
            // All four checks run on the io scheduler and are combined into one array in the order
            // hasNext, hasPrevious, canRead, connectedToWifi.
            Observable.zip(model.hasNext().subscribeOn(Schedulers.io()), model.hasPrevious().subscribeOn(Schedulers.io()), item.checkNetwork().subscribeOn(Schedulers.io()), item.checkPermission().subscribeOn(Schedulers.io()), new Function4<Boolean, Boolean, Boolean, Boolean, Boolean[]>() {
                @Override
                public Boolean[] apply(Boolean hasNext, Boolean hasPrevious, Boolean canRead, Boolean connectedToWifi) throws Exception {
                    return new Boolean[]{hasNext, hasPrevious, canRead, connectedToWifi};
                }
            }).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<Boolean[]>() {
                @Override
                public void onNext(Boolean[] value) {
                    // The index is checked again on delivery, since the user may have moved on
                    // while the checks ran.
                    if (index == pageIndex) {
                        galleryPresenter.onStateLoaded(position, index, value[0], value[1], value[2], value[3]);
                    }
                }

                @Override
                public void onComplete() {

                }

                @Override
                public void onSubscribe(Disposable disposable) {
                    loadDisposable = disposable;
                    disposables.add(loadDisposable);
                }

                @Override
                public void onError(Throwable e) {
                    e.printStackTrace();
                    if (index == pageIndex) {
                        // A failure reports all four flags as false, so stale values are replaced.
                        galleryPresenter.onStateLoaded(position, index, false, false, false, false);
                    }
                }
            });
        }
    }


    @Override
    public void setLoading(boolean active) {
        if (active) {
            // May trigger loadMore in GalleryPresenter when this position is near the end.
            galleryPresenter.bindItem(this, model, position);
            if (pageHost != null) {
                // Only an image already bound by an inner host is told it is visible; false input
                // is ignored.
                pageHost.onVisibilityChanged(true);
            }
            updateCurrentIndex();
        }
    }

    @Override
    public void getSection() {
        // Cancels every pending request for this page, including state and preview loads, and
        // drops its download listener.
        disposables.clear();
    }

    public void setPage(int position) {
        Logger.debug("set page: " + position);
        view.setPage(position);
    }

    void setPageLocked(boolean locked) {
        // Locking is delegated to the inner host of the current image.
        pageHost.applyVisibility(locked);
    }

    @Override
    public int getPagePosition() {
        // Adapter page count; 0 keeps the inner pager empty until images load.
        return images == null ? 0 : images.size();
    }


    /**
     * 刷新状态
     */
    void refresh(boolean change) {
        // The favorite change is written on the io scheduler. On completion the current image's
        // flags are reloaded so the view shows the new state.
        model.setFavorite(change)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Boolean>() {
                    @Override
                    public void onNext(Boolean value) {

                    }

                    @Override
                    public void onComplete() {
                        loadItemState(currentItem, pageIndex);
                    }

                    @Override
                    public void onSubscribe(Disposable disposable) {
                        disposables.add(disposable);
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                    }
                });
    }

    void onReset() {
    }


    /**
     * 预览加载
     * @param index 当前位置
     */
    void loadPreview(final int index) {
        // Out-of-range indexes and an unloaded list send a null preview straight away.
        if(images != null && images.size() > index) {
            Observable.just(images.get(index))
                    .flatMap(new Function<GalleryModel, Observable<Uri>>() {
                        @Override
                        public Observable<Uri> apply(GalleryModel item) throws Exception {
                            // A null preview is posted first for an image that is not ready yet,
                            // before its URIs load.
                            if(!item.isReady()) {
                                new Handler(Looper.getMainLooper()).post(new Runnable() {
                                    @Override
                                    public void run() {
                                        galleryPresenter.onPreview(index, null);
                                    }
                                });
                            }
                            return item.loadImageUris().map(new Function<Optional<Image>, Uri>() {
                                @Override
                                public Uri apply(Optional<Image> imageOptional) throws Exception {
                                    // An absent image maps to a null Uri. RxJava 2 rejects null
                                    // map results, so that case, like the null returns below, ends
                                    // in onError and a null preview.
                                    return imageOptional.isPresent() ? imageOptional.get().getUri() : null;
                                }
                            });
                        }
                    })
                    .map(new Function<Uri, Bitmap>() {
                        @Override
                        public Bitmap apply(Uri uri) throws Exception {
                            // Uses the thumbnail cache first. On a miss it clears the preview,
                            // decodes the image through Fresco and builds a thumbnail.
                            Bitmap bitmap = ThumbnailCache.getInstance().getThumbnail(uri.toString());
                            Logger.debug("get preview:" + uri.toString() );
                            if(bitmap != null) {
                                Logger.debug("preview bitmap cached" );
                                return bitmap;
                            } else {
                                Logger.debug("preview no cached bitmap" );
                                new Handler(Looper.getMainLooper()).post(new Runnable() {
                                    @Override
                                    public void run() {
                                        galleryPresenter.onPreview(index, null);
                                        Logger.debug("preview no cached bitmap set null" );
                                    }
                                });
                                com.facebook.imagepipeline.request.ImageRequest imageRequest = com.facebook.imagepipeline.request.ImageRequest.fromUri(uri);
                                com.facebook.datasource.DataSource<com.facebook.common.references.CloseableReference<com.facebook.imagepipeline.image.CloseableImage>> dataSource = Fresco.getImagePipeline().fetchDecodedImage(imageRequest, null);
                                //循环等待
                                while (dataSource.getProgress() < 1 && !dataSource.hasFailed()) {
                                    // The poll blocks the io thread in 500 ms steps until the
                                    // fetch finishes or fails.
                                    SystemClock.sleep(500);
                                    Logger.debug("preview looping for bitmap" );
                                }
                                if(dataSource.hasFailed()) {
                                    Logger.debug("preview cache network failed" );
                                    dataSource.close();
                                    return null;
                                }
                                com.facebook.common.references.CloseableReference ref = null;
                                try {
                                    ref = dataSource.getResult();
                                    if (ref != null) {
                                        com.facebook.imagepipeline.image.CloseableImage im = (com.facebook.imagepipeline.image.CloseableImage) ref.get();
                                        // Only static bitmaps give a thumbnail; any other decoded
                                        // image falls through to null.
                                        if (im != null && im instanceof com.facebook.imagepipeline.image.CloseableStaticBitmap) {
                                            Bitmap bm = ((com.facebook.imagepipeline.image.CloseableStaticBitmap) im).getUnderlyingBitmap();
                                            if(bm != null && !bm.isRecycled()) {
                                                Logger.debug("preview cache network succeed" );
                                                return ThumbnailCache.getInstance().createThumbnail(uri.toString(), bm);
                                            }
                                        }
                                    }
                                } finally {
                                    // The data source and the image reference are released after
                                    // the thumbnail is created.
                                    dataSource.close();
                                    com.facebook.common.references.CloseableReference.closeSafely(ref);
                                }
                                return null;
                            }
                        }
                    })
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<Bitmap>() {
                        @Override
                        public void onNext(Bitmap value) {
                            galleryPresenter.onPreview(index, value);
                            Logger.debug("preview set bitmap" );
                        }

                        @Override
                        public void onComplete() {
                        }

                        @Override
                        public void onSubscribe(Disposable disposable) {
                            disposables.add(disposable);
                        }

                        @Override
                        public void onError(Throwable e) {
                            e.printStackTrace();
                            galleryPresenter.onPreview(index, null);
                        }
                    });
        } else {
            galleryPresenter.onPreview(index, null);
        }
    }


    @Override
    public void showNext() {
        // Mapped to the center tap: a locked gallery is unlocked first, otherwise the detail view
        // opens.
        if(galleryPresenter.isLocked()) {
            galleryPresenter.unlock();
        } else {
            galleryPresenter.openDetail();
        }
    }

    @Override
    public void showPrevious() {
        if(galleryPresenter.isLocked()) {
            galleryPresenter.unlock();
        } else {
            int currentIndex = view.getPage();
            if(currentIndex == -1) {
                return;
            }
            // From the first image the outer gallery moves back. Otherwise the inner pager goes
            // back one image.
            if (images != null && currentIndex <= 0) {
                galleryPresenter.moveBack();
            } else {
                view.setPage(currentIndex - 1);
            }
        }
    }

    @Override
    public void showControls() {
        if(galleryPresenter.isLocked()) {
            galleryPresenter.unlock();
        } else {
            int currentIndex = view.getPage();
            if(currentIndex == -1) {
                return;
            }
            // From the last image the outer gallery moves forward. Example: with 6 images, page 5
            // calls moveForward. Otherwise the inner pager advances one image.
            if (images != null && currentIndex >= images.size() - 1) {
                galleryPresenter.moveForward();
            } else {
                view.setPage(currentIndex + 1);
            }
        }
    }

    @Override
    public void hideControls() {
        galleryPresenter.onDataLoaded();
    }

    /**
     * 监听任务状态，状态变为106时重新加载当前项状态
     */
    void listenForChanges() {
        // Observes the download task of this item's model and reloads the flags for the current
        // image on state 106.
        final Task task = model.getComic();
        final TaskListener taskListener = new TaskListener() {
            @Override
            public void onProgressChanged(Task task, int pageCount) {

            }

            @Override
            public void onStateChanged(Task task, int oldState, int newState) {
                switch (newState) {
                    case 106:
                        loadItemState(currentItem, pageIndex);
                        break;
                }
            }
        };
        task.addListener(taskListener);
        // The task stays in the download queue after this page goes, so getSection drops the
        // listener with the other subscriptions.
        disposables.add(Disposables.fromAction(new Action() {
            @Override
            public void run() {
                task.removeListener(taskListener);
            }
        }));
    }

    boolean isReady() {
        // Ready means the model reports itself loaded.
        return model.isLoaded();
    }

    public int getPosition() {
        return position;
    }

    void onPageHidden() {
        // Nothing is registered until an inner host has bound an image.
        if (pageHost != null) {
            pageHost.registerListener();
        }
    }
}
