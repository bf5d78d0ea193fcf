/*
 * Remembers the gallery's item list: once fetchItems has emitted a list, every later loadItems
 * replays that same list object without fetching.
 */
package cn.obronex.imageviewer.app.gallery;

import java.util.List;
import io.reactivex.Observable;
import io.reactivex.functions.Consumer;

/**
 * Gallery data source with cached items.
 */

public abstract class CachedListSource implements GalleryDataSource {
    private List<GalleryModel> cachedItems;

    @Override
    public Observable<List<GalleryModel>> loadItems() {
        return cachedItems != null ? Observable.just(cachedItems) :
                fetchItems().doOnNext(new Consumer<List<GalleryModel>>() {
                    @Override
                    public void accept(List<GalleryModel> galleryModels) throws Exception {
                        // An empty list is non-null and so is cached too; callers share this
                        // instance, so changes one makes are seen by the next.
                        cachedItems = galleryModels;
                    }
                });
    }

    protected abstract Observable<List<GalleryModel>> fetchItems();
}
