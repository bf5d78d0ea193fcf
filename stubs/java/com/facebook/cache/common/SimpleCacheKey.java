// Stand-in for Fresco's SimpleCacheKey: the source uri of an encoded image, as the disk caches key it.
package com.facebook.cache.common;

public final class SimpleCacheKey implements CacheKey {
    private final String uri;

    public SimpleCacheKey(String uri) {
        this.uri = uri;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof SimpleCacheKey && ((SimpleCacheKey) o).uri.equals(uri);
    }

    @Override
    public int hashCode() {
        return uri.hashCode();
    }

    @Override
    public String toString() {
        return uri;
    }
}
