// Stand-in for the image loader's LruBitmapPool (Glide's, renamed): downloads decode nothing, so no bitmap is
// ever pooled; it keeps its size limit.
package com.image.loader.load.engine.pool;

public class LruBitmapPool implements BitmapPool {
    private final int maxSize;

    public LruBitmapPool(int maxSize) {
        this.maxSize = maxSize;
    }
}
