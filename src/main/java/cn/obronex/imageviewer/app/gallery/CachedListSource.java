package cn.obronex.imageviewer.app.gallery;

import java.util.List;
import io.reactivex.Observable;

/**
 * Gallery data source with cached items.
 */

public abstract class CachedListSource implements GalleryDataSource {
    private List<GalleryModel> cachedItems;

    @Override
    public Observable<List<GalleryModel>> loadItems() {
        // Once a fetch has stored its list, later calls reuse it and fetchItems is not called
        // again; calls made before that each fetch.
        return cachedItems != null ? Observable.just(cachedItems) :
                fetchItems().doOnNext(new c.a.d.d_2<List<GalleryModel>>() {
                    @Override
                    public void a(List<GalleryModel> galleryModels) throws Exception {
                        cachedItems = galleryModels;
                    }
                });
    }

    protected abstract Observable<List<GalleryModel>> fetchItems();
}
