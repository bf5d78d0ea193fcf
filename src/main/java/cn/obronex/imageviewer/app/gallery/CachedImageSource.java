package cn.obronex.imageviewer.app.gallery;

import cn.obronex.api.image.Image;
import com.google.common.base.Optional;

/**
 * Cached implementation for image source.
 */
public abstract class CachedImageSource implements GalleryModel {
    private Image cachedOriginal;
    private Image cachedPreview;

    @Override
    public c.a.c_2<Optional<Image>> loadImageUris() {
        // Original and preview are cached the same way: while the stored value is null, each call
        // fetches again.
        return cachedOriginal != null ? c.a.c_2.b(Optional.of(cachedOriginal))
                : fetchOriginal().b(new c.a.d.d_2<Optional<Image>>() {
            @Override
            public void a(Optional<Image> uriOptional) throws Exception {
                cachedOriginal = uriOptional.orNull();
            }
        });
    }

    @Override
    public c.a.c_2<Optional<Image>> loadFallbackUris() {
        return cachedPreview != null ? c.a.c_2.b(Optional.of(cachedPreview))
                : fetchPreview().b(new c.a.d.d_2<Optional<Image>>() {
            @Override
            public void a(Optional<Image> uriOptional) throws Exception {
                cachedPreview = uriOptional.orNull();
            }
        });
    }

    protected abstract c.a.c_2<Optional<Image>> fetchOriginal();

    protected abstract c.a.c_2<Optional<Image>> fetchPreview();
}
