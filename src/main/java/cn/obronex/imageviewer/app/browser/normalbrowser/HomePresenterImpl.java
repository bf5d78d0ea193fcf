/*
 * Loads the home page's website categories from a bundled raw JSON resource and hands them to the
 * view. Construction registers the presenter with its view at once through onResult. openSection
 * then parses the file on an IO thread and delivers the ordered map to showCategories on the main
 * thread. Parse failures are printed and yield a null map.
 */
package cn.obronex.imageviewer.app.browser.normalbrowser;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableEmitter;

import cn.obronex.imageviewer.R;
import cn.obronex.imageviewer.config.AppHolder;
import cn.obronex.storage.FileStorage;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class HomePresenterImpl implements HomeContract.HomePresenter {
    private final HomeContract.HomeView view;

    HomePresenterImpl(HomeContract.HomeView view) {
        this.view = view;
        // The view holds this presenter from construction on, which BrowserHomeFragment needs by
        // the time its onViewCreated calls openSection.
        view.onResult(this);
    }

    @Override
    public void openSection() {
        loadCategories();
    }

    private void loadCategories() {
        // The subscribe body runs on Schedulers.io, keeping file reading and parsing off the main
        // thread; observeOn brings the result back to the main thread so showCategories may touch
        // views.
        Observable.create(new ObservableOnSubscribe<LinkedHashMap<String, List<BrowserHistoryItem>>>() {
            @Override
            public void subscribe(ObservableEmitter<LinkedHashMap<String, List<BrowserHistoryItem>>> e) throws Exception {
                LinkedHashMap<String, List<BrowserHistoryItem>> categories = parseCategories();
                e.onNext(categories);
                e.onComplete();
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer() {
            @Override
            public void onSubscribe(Disposable disposable) {

            }

            public void onCategoriesLoaded(LinkedHashMap<String, List<BrowserHistoryItem>> strings) {
                view.showCategories(strings);
            }

            @Override
            public void onNext(Object o) {
                // The raw Observer receives Object; the cast restores the map type emitted above.
                onCategoriesLoaded((LinkedHashMap) o);
            }

            // In RxJava 2 an emitter given null signals a NullPointerException here instead of
            // calling onNext. A null map from parseCategories therefore ends in this method and
            // never reaches showCategories.
            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * Expects an object whose "list" array holds entries with a "category" name and a "websites"
     * array of objects with "title", "link" and "cover" strings. Categories keep file order. A
     * repeated category name replaces the earlier list but keeps the earlier position.
     */
    private LinkedHashMap<String, List<BrowserHistoryItem>> parseCategories() {
        LinkedHashMap<String, List<BrowserHistoryItem>> categories = null;
        try {
            String jsonString = FileStorage.readRawResource(AppHolder.context, R.raw.home_web);
            JSONObject object = new JSONObject(jsonString);
            JSONArray listArray = object.getJSONArray("list");
            categories = new LinkedHashMap<>();
            for (int i = 0; i < listArray.length(); i++) {
                JSONObject item = listArray.getJSONObject(i);
                String categoryKey = item.getString("category");
                JSONArray websites = item.getJSONArray("websites");
                List<BrowserHistoryItem> items = new ArrayList<>();
                for (int j = 0; j < websites.length(); j++) {
                    JSONObject websiteItem = websites.getJSONObject(j);
                    String title = websiteItem.getString("title");
                    String link = websiteItem.getString("link");
                    String cover = websiteItem.getString("cover");
                    // The constructor takes link, cover, title, which is not the order the fields
                    // are read.
                    items.add(new BrowserHistoryItem(link, cover, title));
                }
                categories.put(categoryKey, items);
            }

        } catch (IOException | JSONException e) {
            // A missing key, a wrong value type or an unreadable resource discards everything
            // parsed so far and returns null rather than a partial map.
            e.printStackTrace();
            categories = null;
        }
        return categories;
    }

    @Override
    public void getSection() {

    }
}
