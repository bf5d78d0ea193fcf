// Stand-in for Fresco's CacheKey: the source uri of an encoded image, as the disk caches key it.
package com.facebook.cache.common;

public final class CacheKey implements com.facebook.b.a.d_2 {
    private final String uri;

    public CacheKey(String uri) {
        this.uri = uri;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof CacheKey && ((CacheKey) o).uri.equals(uri);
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
