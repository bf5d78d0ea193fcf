/*
 * Loads the photo list of one category page by page and reports it through a LoadListener. enter
 * loads the first page and exit loads the next one. When the playback state gives no category, the
 * section for its source id is loaded first. Both load paths run on the io scheduler, deliver on
 * the main thread, add into the shared items list and store the completion flag in hasMore. Every
 * subscription goes into one CompositeDisposable, so cancel can drop pending loads.
 */
package cnvr.obronex.imageviewer.lihai.datasource;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import cn.obronex.imageviewer.app.section.SectionData;
import cn.obronex.imageviewer.bean.category.Category;
import cn.obronex.imageviewer.data.PhotoItem;
import cn.obronex.imageviewer.data.PictureResult;
import cn.obronex.imageviewer.pages.CategoryLoader;
import cn.obronex.imageviewer.pages.DefaultCategoryLoader;
import cn.obronex.imageviewer.pages.ExtendedCategoryLoader;
import cn.obronex.vr.runscene.task.LoadListener;
import cn.obronex.vr.runscene.task.ResultCallback;
import cn.obronex.vr.runscene.task.PlaybackState;
import cn.obronex.vr.runscene.utils.CollectionUtils;
import cnvr.obronex.imageviewer.lihai.stage.ImageViewerScene;

import java.util.ArrayList;
import java.util.List;

public class CategoryPageSource extends BaseDataSource {
    /**
     * Page counter; it starts at the constructor value, and each next-page request asks for page +
     * 1.
     */
    private int page;
    private boolean hasMore;
    /**
     * Accumulated items, possibly passed in by the caller; loads add to this list, replacing it
     * with a new ArrayList first only when CollectionUtils reports it empty.
     */
    private List<PhotoItem> items;
    private Category category;
    private CompositeDisposable disposables;
    private CategoryLoader repository;

    public CategoryPageSource(int page, List<PhotoItem> items) {
        this.page = page;
        // E.g. page 0 or -3 becomes 1, so the first next-page request asks for page 2.
        if (page <= 0) {
            this.page = 1;
        }
        this.items = items;
        disposables = new CompositeDisposable();
        if("expect".equals("release")) {
            repository = new ExtendedCategoryLoader();
        }else{
            repository = new DefaultCategoryLoader();
        }
    }


    @Override
    public void enter(final PlaybackState source, final LoadListener listener) {
        category = CategoryUtils.getCategory(source);
        // When items were passed in and a category is known, they are reported as they are, with
        // hasMore false and no request made.
        if(!CollectionUtils.isEmpty(items) && category!= null && category.getName().startsWith(category.getName())){
            hasMore = false;
            listener.onLoaded(items, hasMore);
        }else if(category == null){
            final String sourceId = CategoryUtils.getSourceId(source);

            // The section for this source id is loaded before the first page is requested; a
            // section failure is reported through onStart.
            ImageViewerScene.getProgressView().loadSection(sourceId, new ResultCallback<SectionData>() {
                @Override
                public void onSuccess(SectionData data) {
                    ImageViewerScene.getProgressView().findCategory(sourceId, category.getName());
                    loadFirstPage(source, listener);
                }

                @Override
                public void onError(Throwable e) {
                    e.printStackTrace();
                    // onStart serves as the failure signal here, as on the other error paths.
                    listener.onStart();
                }
            });

        }else{
            loadFirstPage(source, listener);
        }
    }

    @Override
    public void exit(final PlaybackState source, final LoadListener listener) {
        // Same section-then-load pattern as enter, but it continues with the next page and never
        // reports preloaded items without a request.
        if(category == null){
            final String sourceId = CategoryUtils.getSourceId(source);

            ImageViewerScene.getProgressView().loadSection(sourceId, new ResultCallback<SectionData>() {
                @Override
                public void onSuccess(SectionData data) {
                    ImageViewerScene.getProgressView().findCategory(sourceId, category.getName());
                    loadNextPage(source, listener);
                }

                @Override
                public void onError(Throwable e) {
                    e.printStackTrace();
                    listener.onStart();
                }
            });

        }else{
            loadNextPage(source, listener);
        }
    }

    private void loadFirstPage(final PlaybackState source, final LoadListener listener) {
        // The first-page request always asks for page 1 and leaves page unchanged, so a later
        // next-page call still asks for the constructor value + 1.
        repository.loadContent(category, 1)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<PictureResult>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        disposables.add(d);
                    }

                    @Override
                    public void onNext(PictureResult pictureResult) {
                        if(pictureResult.isSuccess()){
                            List<PhotoItem> list = pictureResult.getItems();
                            // Swapped for a new ArrayList before adding, so a null list is never
                            // dereferenced by addAll.
                            if (CollectionUtils.isEmpty(CategoryPageSource.this.items)) {
                                CategoryPageSource.this.items = new ArrayList<>();
                            }
                            // A null page result empties the list here, while the next-page path
                            // leaves the list unchanged on null.
                            if (list == null) {
                                CategoryPageSource.this.items.clear();
                            } else {
                                CategoryPageSource.this.items.addAll(list);
                            }

                            CategoryPageSource.this.hasMore = pictureResult.getComplete();
                            listener.onLoaded(CategoryPageSource.this.items, CategoryPageSource.this.hasMore);
                        }else{
                            // An unsuccessful result is reported the same way as a thrown error.
                            listener.onStart();
                        }
                    }

                    @Override
                    public void onError(Throwable t) {
                        t.printStackTrace();
                        listener.onStart();
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    private void loadNextPage(final PlaybackState source, final LoadListener listener) {
        // Requests the page after the current one. Page advances only when that page loads
        // successfully, so a failed page is requested again on the next call.
        repository.loadContent(category, page + 1)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<PictureResult>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        disposables.add(d);
                    }

                    @Override
                    public void onNext(PictureResult pictureResult) {
                        if(pictureResult.isSuccess()){
                            List<PhotoItem> list = pictureResult.getItems();
                            if (CollectionUtils.isEmpty(CategoryPageSource.this.items)) {
                                CategoryPageSource.this.items = new ArrayList<>();
                            }
                            // A null page adds nothing but still counts as loaded, so page still
                            // advances below.
                            if (list != null) {
                                CategoryPageSource.this.items.addAll(list);
                            }
                            CategoryPageSource.this.page++;

                            CategoryPageSource.this.hasMore = pictureResult.getComplete();
                            listener.onLoaded(CategoryPageSource.this.items, CategoryPageSource.this.hasMore);
                        }else{
                            listener.onStart();
                        }
                    }

                    @Override
                    public void onError(Throwable t) {
                        t.printStackTrace();
                        listener.onStart();
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    @Override
    public void cancel() {
        // CompositeDisposable.clear disposes pending loads but keeps the container usable, so
        // later enter or exit calls can still add to it.
        disposables.clear();
    }

    @Override
    public boolean isActive() {
        return false;
    }

    @Override
    public boolean isPaused() {
        return false;
    }

    @Override
    public int getStatus() {
        // Reports the last page number loaded.
        return page;
    }

    @Override
    public List<? extends PhotoItem> getItems() {
        // Returns the live list, which later loads keep adding to.
        return items;
    }
}
