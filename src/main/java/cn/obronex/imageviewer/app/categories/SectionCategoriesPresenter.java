/*
 * Loads one section's categories for the tabbed screen and remembers which category to open first.
 * Its constructor registers it with the view through onResult. openSection shows the loading state
 * and then subscribes to the repository, running the query on an IO thread and delivering on the
 * main thread. A result becomes showSections with the stored category name, a failure becomes
 * showError, and unsubscribe clears the collected subscriptions. getCurrentPresenter is forwarded
 * to the view, which tracks the visible tab.
 */
package cn.obronex.imageviewer.app.categories;

import android.content.Context;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import cn.obronex.imageviewer.bean.category.Category;
import cn.obronex.imageviewer.channel.ChannelRepository;
import cn.obronex.imageviewer.channel.ChannelRepositoryImpl;

import java.util.List;

public class SectionCategoriesPresenter implements SectionCategoriesContract.SectionPresenter {
    private final SectionCategoriesContract.SectionView view;
    private String section;
    private ChannelRepository repository;
    private CompositeDisposable disposables;
    /**
     * The category to select when the sections first arrive; if null, the view forces no tab.
     */
    private String categoryName;

    public SectionCategoriesPresenter(Context context, SectionCategoriesContract.SectionView view, String section,
                                      String categoryName) {
        this.view = view;
        this.section = section;
        this.categoryName = categoryName;
        this.repository = new ChannelRepositoryImpl(context);
        this.disposables = new CompositeDisposable();

        view.onResult(this);
    }

    @Override
    public void openSection() {
        // The loading state is shown before subscribing, so it is already in place while the
        // IO-thread query runs.
        view.showLoading();
        repository.loadCategories(section)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer() {
                    @Override
                    public void onComplete() {

                    }

                    @Override
                    public void onSubscribe(Disposable disposable) {
                        disposables.add(disposable);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // The Throwable is dropped, since the view's showError takes no argument.
                        view.showError();
                    }

                    public void onNext(List<Category> categories) {
                        // Each emission rebuilds the tabs and selects categoryName again.
                        view.showSections(categories, categoryName);
                    }

                    @Override
                    public void onNext(Object o) {
                        // With a raw Observer, this override receives every item and casts it to
                        // reach the List overload above.
                        onNext((List) o);
                    }
                });
    }

    @Override
    public void unsubscribe() {
        // clear cancels the current subscriptions but keeps the composite usable for a later
        // openSection.
        disposables.clear();
    }

    @Override
    public CategoryPresenter getCurrentPresenter() {
        // The view answers this because it owns the pager and knows which page is visible.
        return view.getCurrentPresenter();
    }

    @Override
    public String getSection() {
        return section;
    }
}
