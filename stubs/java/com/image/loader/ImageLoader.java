// Stand-in for the image loader's entry object (Glide, renamed), as the project's ImageLoaderBuilder makes it:
// the engine, caches and pools it is built with.
package com.image.loader;

import android.content.Context;

import com.image.loader.load.engine.Engine;
import com.image.loader.load.engine.cache.MemoryCache;
import com.image.loader.load.engine.pool.ArrayPool;
import com.image.loader.load.engine.pool.BitmapPool;
import com.image.loader.manager.ConnectivityMonitorFactory;
import com.image.loader.manager.MemoryCacheWrapper;
import com.image.loader.request.RequestTracker;

public class ImageLoader {
    private final Engine engine;
    private final MemoryCache memoryCache;
    private final BitmapPool bitmapPool;
    private final ArrayPool arrayPool;
    private final RequestTracker requestTracker;

    public ImageLoader(Context context, Engine engine, MemoryCache memoryCache, BitmapPool bitmapPool, ArrayPool arrayPool,
                       MemoryCacheWrapper memoryCacheWrapper, ConnectivityMonitorFactory connectivityMonitorFactory,
                       int logLevel, RequestTracker requestTracker) {
        this.engine = engine;
        this.memoryCache = memoryCache;
        this.bitmapPool = bitmapPool;
        this.arrayPool = arrayPool;
        this.requestTracker = requestTracker;
    }
}
