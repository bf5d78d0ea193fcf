// Stand-in for Fresco's CacheKey; toString() is the key.
package com.facebook.cache.common;

public interface CacheKey {
}
