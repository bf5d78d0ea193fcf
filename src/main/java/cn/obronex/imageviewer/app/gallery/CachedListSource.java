package cn.obronex.imageviewer.app.gallery;

import java.util.List;

/**
 * Gallery data source with cached items.
 */

public abstract class CachedListSource implements GalleryDataSource {
    private List<GalleryModel> cachedItems;

    @Override
    public c.a.c_2<List<GalleryModel>> loadItems() {
        // Once a fetch has stored its list, later calls reuse it and fetchItems is not called
        // again; calls made before that each fetch.
        return cachedItems != null ? c.a.c_2.b(cachedItems) :
                fetchItems().b(new c.a.d.d_2<List<GalleryModel>>() {
                    @Override
                    public void a(List<GalleryModel> galleryModels) throws Exception {
                        cachedItems = galleryModels;
                    }
                });
    }

    protected abstract c.a.c_2<List<GalleryModel>> fetchItems();
}
