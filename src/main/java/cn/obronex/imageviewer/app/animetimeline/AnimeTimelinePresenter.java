/*
 * Loads the timeline tabs on an io thread and turns each category into a named page. Each page's
 * loader serves that category's items, which are already in memory. Results reach the view on the
 * main thread as a pair list, together with the weekday tab to preselect. Subscriptions sit in a
 * shared disposable set, which getSection clears when the view is torn down.
 */
package cn.obronex.imageviewer.app.animetimeline;

import android.content.Context;
import android.util.Pair;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.Observable;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import cn.obronex.imageviewer.app.modules.ContentItem;
import cn.obronex.imageviewer.app.modules.ContentLoader;
import cn.obronex.imageviewer.app.modules.ContentSource;
import cn.obronex.imageviewer.config.FormatUtils;
import cn.obronex.imageviewer.banner.CategoriesResponse;
import cn.obronex.imageviewer.banner.CategoryIndex;
import cn.obronex.imageviewer.tabs.DefaultTabSource;
import cn.obronex.imageviewer.tabs.TabSource;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

class AnimeTimelinePresenter implements AnimeTimelineContract.Presenter {

	private final AnimeTimelineContract.View2 view;
	
	private TabSource repository;

	private CompositeDisposable disposables = new CompositeDisposable();
	
	public AnimeTimelinePresenter(Context context, AnimeTimelineContract.View2 view) {
		this.view = view;
		// Registering with the view here means constructing the presenter is enough to wire the
		// pair.
		this.view.onResult(this);
		repository = new DefaultTabSource();
	}

	@Override
	public void openSection() {
		view.showLoading();
		repository.getTabs()
			.subscribeOn(Schedulers.io())
			.observeOn(AndroidSchedulers.mainThread())
			.subscribe(new Observer<CategoriesResponse>() {
				@Override
				public void onError(Throwable e) {
					// Errors are printed and the error view is shown.
					e.printStackTrace();
					view.showError();
				}

				@Override
				public void onNext(CategoriesResponse categoryIndex) {
					if (categoryIndex.isSuccess()) {
						Map<String, CategoryIndex.CategoryEntry> map = categoryIndex.getCategories().getCategories();
						List<Pair<String, ContentLoader>> pages = new ArrayList<>();
						// Tab order follows the map's iteration order.
						for (Map.Entry<String, CategoryIndex.CategoryEntry> entry: map.entrySet()) {
							final CategoryIndex.CategoryEntry category = entry.getValue();
							String name = category.getName();
							ContentLoader contentLoader = new ContentLoader();
							// The loader title comes from the category cover, while the tab name
							// comes from the category name.
							contentLoader.setTitle(category.getCover());
							contentLoader.setSource(new ContentSource() {
								@Override
								public Observable<List<ContentItem>> load(int page) {
									// The page number is ignored, so every request emits the
									// category's full item list.
									return Observable.just(category.getItems());
								}
							});
							pages.add(new Pair<String, ContentLoader>(name, contentLoader));
						}
						// Preselects today's tab. When no weekday name is returned, a fixed
						// fallback name is used, and selectTab ignores a name that matches no
						// page.
						String curDay = FormatUtils.getChineseWeekday();
						if (curDay == null) {
							curDay = "周日";
						}
						view.showTimeline(pages, curDay);
					} else {
						view.showError();
					}

				}

				@Override
				public void onComplete() {

				}

				@Override
				public void onSubscribe(Disposable d) {
					// Kept so that getSection can dispose of the request if the view is destroyed
					// first.
					disposables.add(d);
				}
			});
	}

	@Override
	public void getSection() {
		disposables.clear();
	}
}
