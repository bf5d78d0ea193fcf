// Stand-in for the image loader's MemoryCache (Glide's, renamed).
package com.image.loader.load.engine.cache;

public interface MemoryCache {
}
