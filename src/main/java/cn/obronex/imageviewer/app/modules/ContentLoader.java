/*
 * Loads one list of ContentItems from a ContentSource and reports it to a PairCallback together
 * with the loader itself. The first page is fetched on the io scheduler, and the list is stored in
 * items on that background thread. The callback then runs on the Android main thread. title and
 * subtitle are plain labels carried along for whoever displays the list.
 */
package cn.obronex.imageviewer.app.modules;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import cn.obronex.imageviewer.data2.PairCallback;

import java.util.List;

public class ContentLoader {
    private String title;
    private String subtitle;
    private List<ContentItem> items;
    private ContentSource source;

    public List<ContentItem> getItems() {
        return items;
    }

    public void setSource(ContentSource source) {
        this.source = source;
    }

    /**
     * A null callback makes the call a no-op; a missing source is reported through onError at
     * once, on the caller's thread, without subscribing to anything.
     */
    public void load(PairCallback<ContentLoader, List<ContentItem>> callback) {
        if (callback == null) {
            return;
        }
        if (source == null) {
            callback.onError(new Throwable("空数据来源"));
            return;
        }
        // Page 0 only. items is written on the io thread before delivery switches to the main
        // thread, so the field is updated before onResult runs.
        source.load(0)
                .subscribeOn(Schedulers.io())
                .doOnNext(new Consumer<List<ContentItem>>() {
                    @Override
                    public void accept(List<ContentItem> items) throws Exception {
                        ContentLoader.this.items = items;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer() {

                    @Override
                    public void onNext(Object o) {
                        // Each emitted list is delivered, so a source that emits several times
                        // calls onResult once per emission.
                        deliver((List<ContentItem>) o);
                    }

                    @Override
                    public void onComplete() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        callback.onError(e);
                    }

                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    public void deliver(List<ContentItem> items) {
                        callback.onResult(ContentLoader.this, items);
                    }
                });
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public String getSubtitle() {
        return subtitle;
    }
}
