package cn.obronex.imageviewer.app.gallery;

import cn.obronex.api.image.Image;

/**
 * Cached implementation for image source.
 */
public abstract class CachedImageSource implements GalleryModel {
    private Image cachedOriginal;
    private Image cachedPreview;

    @Override
    public c.a.c_2<com.google.a.a.b_2<Image>> loadImageUris() {
        // Original and preview are cached the same way: while the stored value is null, each call
        // fetches again.
        return cachedOriginal != null ? c.a.c_2.b(com.google.a.a.b_2.a(cachedOriginal))
                : fetchOriginal().b(new c.a.d.d_2<com.google.a.a.b_2<Image>>() {
            @Override
            public void a(com.google.a.a.b_2<Image> uriOptional) throws Exception {
                cachedOriginal = uriOptional.d();
            }
        });
    }

    @Override
    public c.a.c_2<com.google.a.a.b_2<Image>> loadFallbackUris() {
        return cachedPreview != null ? c.a.c_2.b(com.google.a.a.b_2.a(cachedPreview))
                : fetchPreview().b(new c.a.d.d_2<com.google.a.a.b_2<Image>>() {
            @Override
            public void a(com.google.a.a.b_2<Image> uriOptional) throws Exception {
                cachedPreview = uriOptional.d();
            }
        });
    }

    protected abstract c.a.c_2<com.google.a.a.b_2<Image>> fetchOriginal();

    protected abstract c.a.c_2<com.google.a.a.b_2<Image>> fetchPreview();
}
