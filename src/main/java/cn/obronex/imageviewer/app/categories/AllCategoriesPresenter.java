/*
 * Loads the categories of one section for the all-categories grid and keeps the subscription so it
 * can be cancelled. The constructor registers itself with the view through onResult, so creating
 * the presenter is what wires the pair. openSection reads from the repository on an IO thread and
 * delivers on the main thread to showCategories or showError, and unsubscribe clears the
 * subscriptions collected so far.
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

public class AllCategoriesPresenter implements CategoriesContract.CategoriesPresenter {
    private final CategoriesContract.CategoriesView view;
    private ChannelRepository repository;
    private final String section;
    private CompositeDisposable disposables;

    public AllCategoriesPresenter(Context context, CategoriesContract.CategoriesView view, String section) {
        this.view = view;
        repository = new ChannelRepositoryImpl(context);
        this.section = section;
        disposables = new CompositeDisposable();

        // Because onResult runs in the constructor, the view's presenter field is set before the
        // fragment builds its views.
        view.onResult(this);
    }

    @Override
    public void openSection() {
        repository.loadCategories(section)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer() {
                    @Override
                    public void onComplete() {

                    }

                    @Override
                    public void onSubscribe(Disposable disposable) {
                        // Each subscription goes into the composite so unsubscribe can cancel it.
                        disposables.add(disposable);
                    }

                    @Override
                    public void onError(Throwable e) {
                        view.showError(e);
                    }

                    public void onNext(List<Category> categories) {
                        view.showCategories(categories);
                    }

                    @Override
                    public void onNext(Object o) {
                        onNext((List) o);
                    }
                });
    }

    @Override
    public void unsubscribe() {
        // clear disposes the current subscriptions but leaves the composite usable, so openSection
        // can subscribe again afterwards.
        disposables.clear();
    }

    @Override
    public String getSection() {
        return section;
    }
}
