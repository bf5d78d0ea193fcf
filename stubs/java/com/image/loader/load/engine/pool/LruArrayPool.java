// Stand-in for the image loader's LruArrayPool (Glide's, renamed): downloads stream straight to disk, so no array
// is ever pooled; it keeps its size limit.
package com.image.loader.load.engine.pool;

public class LruArrayPool implements ArrayPool {
    private final int maxSize;

    public LruArrayPool(int maxSize) {
        this.maxSize = maxSize;
    }
}
