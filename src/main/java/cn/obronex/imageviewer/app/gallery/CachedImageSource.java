/*
 * Remembers the original and preview images of one item: once a fetch has emitted a present value,
 * later loads replay it instead of fetching again.
 */
package cn.obronex.imageviewer.app.gallery;

import cn.obronex.api.image.Image;
import com.google.common.base.Optional;
import io.reactivex.Observable;
import io.reactivex.functions.Consumer;

/**
 * Cached implementation for image source.
 */
public abstract class CachedImageSource implements GalleryModel {
    private Image cachedOriginal;
    private Image cachedPreview;

    @Override
    public Observable<Optional<Image>> loadImageUris() {
        return cachedOriginal != null ? Observable.just(Optional.of(cachedOriginal))
                : fetchOriginal().doOnNext(new Consumer<Optional<Image>>() {
            @Override
            public void accept(Optional<Image> uriOptional) throws Exception {
                // orNull stores null for an absent result, so the next call fetches again; the
                // value is stored only when an emission reaches a subscriber, and a later emission
                // overwrites an earlier one.
                cachedOriginal = uriOptional.orNull();
            }
        });
    }

    @Override
    public Observable<Optional<Image>> loadFallbackUris() {
        return cachedPreview != null ? Observable.just(Optional.of(cachedPreview))
                : fetchPreview().doOnNext(new Consumer<Optional<Image>>() {
            @Override
            public void accept(Optional<Image> uriOptional) throws Exception {
                cachedPreview = uriOptional.orNull();
            }
        });
    }

    protected abstract Observable<Optional<Image>> fetchOriginal();

    protected abstract Observable<Optional<Image>> fetchPreview();
}
