// Stand-in for the image loader's LruMemoryCache (Glide's LruResourceCache, renamed): decoded bitmaps by key, up to
// a byte size (downloads, the only loads the project makes, do not go through it).
package com.image.loader.load.engine.cache;

import android.graphics.Bitmap;
import android.util.LruCache;

public class LruMemoryCache extends LruCache<String, Bitmap> implements MemoryCache {
    public LruMemoryCache(int maxSize) {
        super(Math.max(1, maxSize));
    }

    @Override
    protected int sizeOf(String key, Bitmap value) {
        return value.getAllocationByteCount();
    }
}
