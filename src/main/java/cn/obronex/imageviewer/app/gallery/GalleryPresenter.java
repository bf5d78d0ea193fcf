/*
 * Drives the outer gallery. It loads the first page of items from the model on the io scheduler,
 * then appends further pages as the user nears the end. It creates a GalleryFragment with an
 * ImagePagePresenter for each item. Whichever inner presenter becomes visible calls bindItem and
 * becomes pagePresenter, and locking, paging, refresh and hide calls are forwarded to it. Inner
 * presenters report progress, state flags and previews back. currentPosition and currentProgress
 * are used to drop reports that do not come from the bound page and item.
 */
package cn.obronex.imageviewer.app.gallery;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import cn.obronex.imageviewer.app.gallery.comic.ComicGallery;
import cn.obronex.imageviewer.app.view.ToastUtil;
import cn.obronex.storage.Logger;

import java.util.List;

public class GalleryPresenter implements GalleryContract2.Presenter {
    private final GalleryContract2.View2 view;
    private final GalleryDataSource2 model;
    /**
     * Null until loadFirstPage delivers; loadMore then appends to it. createFragment reads it by
     * position.
     */
    private List<GalleryDataSource> items;
    /**
     * Outer position of the page bound most recently.
     */
    private int currentPosition;
    /**
     * Null until the first bindItem. setPageLocked, setPage, refresh, onPageHidden and onReset use
     * it without a check.
     */
    private ImagePagePresenter pagePresenter;
    /**
     * Prevents overlapping loadMore calls. It is cleared by onComplete, onError and getSection.
     */
    private boolean loading = false;
    /**
     * Set from each page result's getHasMore; while it is true, loadMore does nothing.
     */
    private boolean endReached = false;
    /**
     * Inner index last reported by onProgress; onStateLoaded compares against it.
     */
    private int currentProgress;
    /**
     * The four flags are cached from the last accepted onStateLoaded and replayed by
     * onVisibilityChanged and onPrevious.
     */
    private boolean prevEnabled = false;
    private boolean nextEnabled = false;
    private boolean collectionEnabled = false;
    private boolean singleEnabled = false;
    /**
     * Holds both load subscriptions; getSection clears it.
     */
    private CompositeDisposable disposables;

    public GalleryPresenter(GalleryContract2.View2 view, GalleryDataSource2 model) {
        this.view = view;
        disposables = new CompositeDisposable();
        this.model = model;
        // Runs after model is assigned, so the view can call straight back into the presenter.
        this.view.onResult(this);
    }

    @Override
    public void onVisibilityChanged(boolean visible) {
        if (pagePresenter != null) {
            // A ready page gets the cached navigation flags. A page not yet ready is locked while
            // hidden and unlocked when shown.
            if (pagePresenter.isReady()) {
                view.setPageNav(model.getMode(), nextEnabled, prevEnabled);
            } else {
                setPageLocked(!visible);
            }
        }
    }

    @Override
    public void onPageScrolled(int position) {

    }

    @Override
    public void setPageLocked(boolean locked) {
        pagePresenter.setPageLocked(locked);
    }

    @Override
    public List<GalleryDataSource> getItems() {
        return items;
    }

    @Override
    public void setPage(int position) {
        pagePresenter.setPage(position);
    }

    @Override
    public void refresh(boolean value) {
        pagePresenter.refresh(value);
    }


    /**
     * 读取更多数据
     */
    @Override
    public void loadMore() {
        if (!endReached && !loading) {
            loading = true;
            // Loads on the io scheduler and delivers on the main thread, so items and the view are
            // only touched there.
            model.loadNextPage()
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<PageResult<List<GalleryDataSource>>>() {
                        @Override
                        public void onNext(PageResult<List<GalleryDataSource>> value) {
                            if (value != null) {
                                endReached = value.getHasMore();
                                List<GalleryDataSource> itemList = value.getValue();
                                if (itemList != null) {
                                    if (items != null) {
                                        // New items are appended to the list createFragment
                                        // indexes, so existing positions stay valid.
                                        items.addAll(itemList);
                                    } else {
                                        items = itemList;
                                    }
                                    view.notifyItemsAdded();
                                    // The last index has moved, so the flags are recomputed.
                                    // Example: 10 items at position 9 disable next; after 10 more,
                                    // the last index is 19 and next is enabled.
                                    updateNavigation(currentPosition);
                                }
                            }
                        }

                        @Override
                        public void onComplete() {
                            loading = false;
                        }

                        @Override
                        public void onSubscribe(Disposable disposable) {
                            disposables.add(disposable);
                        }

                        @Override
                        public void onError(Throwable e) {
                            e.printStackTrace();
                            // Clearing the flag lets a later bindItem near the end try again.
                            loading = false;
                        }
                    });
        }
    }

    @Override
    public void onPageSelected(int position) {
        if (pagePresenter != null) {
            pagePresenter.loadPreview(position);
        }
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public void moveForward() {
        int currentIndex = view.getCurrentIndex();
        // -1 from the view means there is no current item, so nothing happens.
        if (currentIndex == -1) {
            return;
        }
        if (currentIndex >= items.size() - 1) {
            ToastUtil.show("已经是最后一张了");
            return;
        }
        // Before the outer pager moves on, the outgoing inner page is set to its last image in
        // open mode 111 or its first in mode 110. The large value is clamped by the inner pager.
        if (model.getOpenMode() == 111) {
            pagePresenter.setPage(Integer.MAX_VALUE);
        } else if (model.getOpenMode() == 110) {
            pagePresenter.setPage(0);
        } else {
            Logger.debug("set page: null");
        }
        view.setCurrentPage(currentIndex + 1, true);
    }

    @Override
    public void moveBack() {
        int currentIndex = view.getCurrentIndex();
        if (currentIndex == -1) {
            return;
        }
        if (currentIndex <= 0) {
            ToastUtil.show("已经是第一张了");
            return;
        }
        // Both open modes reset the outgoing inner page to its first image.
        if (model.getOpenMode() == 111) {
            pagePresenter.setPage(0);
        } else if (model.getOpenMode() == 110) {
            pagePresenter.setPage(0);
        } else {
            Logger.debug("set page: null");
        }
        view.setCurrentPage(currentIndex - 1, true);
    }

    @Override
    public void onPrevious() {
        if (pagePresenter != null) {
            if (pagePresenter.isReady()) {
                // Only a ready comic gallery (view type 1) shows the single state; every other
                // case hides the page through onPageHidden.
                if (model.getViewType() == 1) {
                    view.showSingleState("单张图片", singleEnabled, "本图集", collectionEnabled);
                } else {
                    onPageHidden();
                }
            } else {
                onPageHidden();
            }
        }
    }

    private void updateNavigation(int position) {
        // With no items the last index is 0. Example: 5 items at position 4 give prev enabled and
        // next disabled.
        int lastIndex = items != null ? items.size() - 1 : 0;
        view.setNavEnabled(position != 0, position != lastIndex);
    }

    /**
     * 绑定当前页的演示者
     */
    public void bindItem(ImagePagePresenter item, GalleryDataSource model, int position) {
        // Called by the ImagePagePresenter whose fragment became visible; from then on that
        // presenter receives the forwarded calls.
        currentPosition = position;
        pagePresenter = item;
        updateNavigation(position);
        // Uses the item argument, which shadows the model field here.
        view.showFileInfo(model.getTitle(), model.getSubtitle(), model.getUri());
        // Prefetches once the bound position is within five of the end. Example: 20 items and
        // position 15 trigger loadMore, position 14 does not.
        if (position >= items.size() - 5) {
            loadMore();
        }
    }

    public void onProgress(int position, int maxIndex, int currentIndex) {
        // Reports from pages other than the bound one are dropped.
        if (position == currentPosition) {
            view.setProgress(maxIndex, currentIndex);
            currentProgress = currentIndex;
            // Passes the outer position and the inner index in that order.
            model.saveProgress(position, currentIndex);
        }
    }

    @Override
    public void onPageHidden() {
        pagePresenter.onPageHidden();
    }

    @Override
    public int getViewType() {
        // Returns 1 only when the model is a ComicGallery, otherwise 0.
        return model instanceof ComicGallery ? 1 : 0;
    }

    public void onStateLoaded(int position, int progress, Boolean prevEnabled, Boolean collectionEnabled, Boolean nextEnabled, Boolean singleEnabled) {
        Logger.debug("set state");
        Logger.debug(position + " " + progress + " " + prevEnabled + " " + collectionEnabled + " " + nextEnabled + " " + singleEnabled);
        // Accepts flags only for the bound page and for the inner index it last reported, so late
        // results for an earlier image are ignored. The Boolean arguments are unboxed in the
        // assignments below.
        if (currentPosition == position && currentProgress == progress) {
            this.prevEnabled = prevEnabled;
            this.collectionEnabled = collectionEnabled;
            this.nextEnabled = nextEnabled;
            this.singleEnabled = singleEnabled;
            // The flags arrive in the order ImagePagePresenter zips them: hasNext, hasPrevious,
            // checkNetwork and checkPermission. Prev is forced by the first or third flag, next by
            // the second or fourth.
            view.setPrevEnabled(true, prevEnabled || nextEnabled);
            view.setNextEnabled(true, collectionEnabled || singleEnabled);
            view.showCollectionState("单张图片", singleEnabled, "本图集", collectionEnabled);
        }
    }

    public void onPreview(int position, Bitmap preview) {
        view.setPreview(position, preview);
    }

    @Override
    public Fragment createFragment(int position) {
        Logger.debug("set item: " + position + " " + currentPosition + " " + view.getCurrentIndex());
        // Chooses where the new inner pager starts. Open mode 110 keeps 1, the first image. Mode
        // 111 uses -1 for pages behind the current one, 0 for the current one and 1 for pages
        // ahead. Any other mode uses 0. Example: in mode 111 with current index 3, page 2 opens on
        // its last image and page 4 on its first.
        int presetType = 1;
        if (model.getOpenMode() != 110) {
            if (model.getOpenMode() == 111) {
                int currentIndex = view.getCurrentIndex();
                if (position < currentIndex) {
                    presetType = -1;
                } else if (position == currentIndex) {
                    presetType = 0;
                } else if (position <= currentIndex) {
                    presetType = 0;
                }
            } else {
                presetType = 0;
            }
        }
        GalleryFragment fragment = GalleryFragment.newInstance(presetType);
        // The page presenter attaches itself to the fragment through onResult; GalleryPresenter
        // keeps no reference until that page calls bindItem.
        new ImagePagePresenter(fragment, items.get(position), this, position);
        return fragment;
    }

    @Override
    public void openSection() {
        view.showLoading();
        // Ranges are pushed before the load so the view has them while loading shows.
        view.setRanges(model.getRanges());
        model.loadFirstPage()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<PageResult<List<GalleryDataSource>>>() {
                    @Override
                    public void onNext(PageResult<List<GalleryDataSource>> value) {
                        // A result flagged as coming from the cache is shown as an error instead
                        // of being used.
                        if (value.getFromCache()) {
                            view.showError(new Throwable("失败"));
                        } else {
                            items = value.getValue();
                            // Old pages are cleared before the multi-page flag and the saved
                            // position are applied to the new list.
                            view.clearPages();
                            view.setMultiPage(items != null && items.size() > 1);
                            // Jumps to the saved outer position without animation.
                            view.setCurrentPage(model.getSavedPosition(), false);
                            // Deferred to a later main-looper message. pagePresenter is assigned
                            // only in bindItem, so the call is skipped if no page has bound by then.
                            new Handler(Looper.getMainLooper()).post(new Runnable() {
                                @Override
                                public void run() {
                                    if (pagePresenter != null) {
                                        pagePresenter.setPage(model.getSavedIndex());
                                    }
                                }
                            });
                        }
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
                        view.showError(e);
                    }
                });
    }

    public void onDataLoaded() {

    }


    public boolean isLocked() {
        return view.isLocked();
    }

    public void unlock() {
        view.unlock();
    }

    @Override
    public void getSection() {
        // Cancels outstanding loads and clears the flag so a later loadMore can start.
        disposables.clear();
        loading = false;
    }

    @Override
    public void onReset() {
        // Makes the bound page reload its state flags whenever its task changes state.
        pagePresenter.listenForChanges();
    }

    public void openDetail() {
        view.openDetail();
    }

    public int getPosition() {
        return currentPosition;
    }

    public int getPresetType() {
        return model.getPresetType();
    }
}
