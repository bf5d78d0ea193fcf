/*
 * Loads one category's items page by page on an io thread and hands the results to the view on the
 * main thread. The constructor may restore items, page, scroll offset and completion flag from a
 * VrConfig kept in DataCache, then registers itself with the view. openSection either replays that
 * saved state or fetches page 1, and reload fetches the page after the current one. The page
 * counter and completion flag are read by the view's gallery launch through getPage and hasMore,
 * and setPage lets the gallery result replace the counter.
 */
package cn.obronex.imageviewer.app.categories;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import cn.obronex.imageviewer.bean.category.Category;
import cn.obronex.imageviewer.data.DataCache;
import cn.obronex.imageviewer.data.PhotoItem;
import cn.obronex.imageviewer.data.PictureResult;
import cn.obronex.imageviewer.pages.CategoryLoader;
import cn.obronex.imageviewer.pages.DefaultCategoryLoader;
import cn.obronex.imageviewer.pages.ExtendedCategoryLoader;
import cn.obronex.imageviewer.vr.VrConfig;

import java.util.List;

public class CategoryPresenter implements CategoryListContract.CategoryListPresenter {

    private final CategoryListContract.CategoryListView view;

    private final Category category;

    /**
     * Collects every subscription made by openSection and reload.
     */
    private CompositeDisposable disposables;

    private CategoryLoader repository;

    /**
     * The last page already loaded; reload asks for page + 1.
     */
    private int page = 1;

    /**
     * True while a reload request is in flight, so scroll events don't start a second one.
     */
    private boolean loading;

    /**
     * Holds the result's getComplete flag; once it is true, reload stops fetching.
     */
    private boolean hasMore;

    private List<PhotoItem> cachedItems;

    private int cachedOffset;

    /**
     * Set only when the saved VrConfig matched this category and held items.
     */
    private boolean restored;

    public CategoryPresenter(CategoryListContract.CategoryListView view, Category category) {
        this.view = view;
        this.category = category;
        if ("expect".equals("release")) {
            repository = new ExtendedCategoryLoader();
        } else {
            repository = new DefaultCategoryLoader();
        }
        this.disposables = new CompositeDisposable();

        VrConfig vrConfig = DataCache.getInstance().getVrConfig();
        if (vrConfig != null) {
            try {
                // A saved config applies only when its category has the same simple class name and
                // the same name as this one.
                if (vrConfig.category.getClass().getSimpleName().equals(category.getClass().getSimpleName()) &&
                        vrConfig.category.getName().equals(category.getName())) {
                    this.cachedItems = vrConfig.items;
                    if (this.cachedItems != null) {
                        this.page = vrConfig.page;
                        this.cachedOffset = vrConfig.offset;
                        this.hasMore = vrConfig.hasMore;
                        restored = true;
                    }
                }
                // The saved config is cleared whether or not it matched, unless the comparison
                // above throws, so it is used for at most one presenter.
                DataCache.getInstance().setVrConfig(null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Comes last so the view receives a presenter whose fields are already set.
        view.onResult(this);
    }

    @Override
    public void openSection() {
        if (restored) {
            // Restored items are shown without a network request, and then the list scrolls back
            // to the saved offset.
            this.view.showItems(cachedItems, hasMore);
            this.view.showPage(cachedOffset);
        } else {
            repository.loadContent(category, 1)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer() {

                        public void handleResult(PictureResult data) {
                            // Only a successful result reaches the view, and the completion flag
                            // is taken from that same result.
                            if (data.isSuccess()) {
                                hasMore = data.getComplete();
                                view.showItems(data.getItems(), hasMore);
                            }
                        }

                        @Override
                        public void onComplete() {

                        }

                        @Override
                        public void onSubscribe(Disposable d) {
                            disposables.add(d);
                        }

                        @Override
                        public void onError(Throwable e) {
                            view.showError(e);
                            e.printStackTrace();
                        }

                        @Override
                        public void onNext(Object o) {
                            handleResult((PictureResult) o);
                        }
                    });
        }
    }

    @Override
    public void setPage(int page) {
        this.page = page;
    }

    @Override
    public void getSection() {

    }

    @Override
    public void reload() {
        // Once complete, the view is only told again so its footer shows the no-more state, and no
        // request is made.
        if (hasMore) {
            view.appendItems(null, true);
            return;
        } else if (loading) {
            return;
        }
        // Cleared again in onComplete or onError.
        loading = true;
        repository.loadContent(category, page + 1)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer() {

                    public void handleResult(PictureResult data) {
                        // The page advances only on a successful result. A failed result or an
                        // error leaves it alone, so the next load asks for the same page again.
                        if (data.isSuccess()) {
                            page++;
                            hasMore = data.getComplete();
                            view.appendItems(data.getItems(), hasMore);
                        }
                    }

                    @Override
                    public void onComplete() {
                        loading = false;
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        disposables.add(d);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // The view switches its footer to the retry message, and clearing loading
                        // lets the next scroll or retry ask for the same page.
                        e.printStackTrace();
                        view.showLoadMoreError(e);
                        loading = false;
                    }

                    @Override
                    public void onNext(Object o) {
                        handleResult((PictureResult) o);
                    }
                });

    }

    @Override
    public Category getCategory() {
        return category;
    }

    @Override
    public List<PhotoItem> getItems() {
        // Reads the adapter's live list through the view.
        return view.getItems();
    }

    @Override
    public int getPage() {
        return page;
    }

    @Override
    public boolean hasMore() {
        return hasMore;
    }

    public int getScrollPosition() {
        // Returns the view's first visible position.
        return view.getPageSize();
    }

}
