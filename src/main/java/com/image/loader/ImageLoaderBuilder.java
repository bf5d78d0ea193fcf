/*
 * Assembles an ImageLoader. Before construction, each collaborator field that is still null gets a
 * default. The order matters: memorySizeCalculator must exist before the bitmap pool, array pool
 * and memory cache, which take their sizes from it, and the executors, memory cache and disk-cache
 * factory must exist before Engine, which receives them. Defaults are written back into the
 * fields, so a second build call reuses the same engine, pools and caches for another ImageLoader.
 */
package com.image.loader;

import android.content.Context;

import com.image.loader.load.engine.Engine;
import com.image.loader.load.engine.pool.ArrayPool;
import com.image.loader.load.engine.pool.BitmapPool;
import com.image.loader.load.engine.pool.LruArrayPool;
import com.image.loader.load.engine.pool.LruBitmapPool;
import com.image.loader.load.engine.cache.DiskCache;
import com.image.loader.load.engine.cache.InternalCacheDiskCacheFactory;
import com.image.loader.load.engine.cache.LruMemoryCache;
import com.image.loader.load.engine.cache.MemoryCache;
import com.image.loader.load.engine.cache.MemorySizeCalculator;
import com.image.loader.load.engine.executor.TaskExecutor;
import com.image.loader.manager.ConnectivityMonitorFactory;
import com.image.loader.manager.DefaultConnectivityMonitorFactory;
import com.image.loader.manager.MemoryCacheWrapper;
import com.image.loader.request.RequestTracker;

public final class ImageLoaderBuilder {
    /**
     * Passed unchanged to the ImageLoader as its log level.
     */
    private int logLevel=4;
    private ConnectivityMonitorFactory connectivityMonitorFactory;
    private Engine engine;
    private MemorySizeCalculator memorySizeCalculator;

    private MemoryCache memoryCache;
    private DiskCache.Factory diskCacheFactory;
    private TaskExecutor diskExecutor;

    private TaskExecutor sourceExecutor;
    private BitmapPool bitmapPool;
    private ArrayPool arrayPool;
    /**
     * Created with the builder. Only the result of its build() call goes to the ImageLoader.
     */
    private RequestTracker requestOptionsFactory=new RequestTracker();

    public ImageLoader build(Context context) {
        if (sourceExecutor == null) {
            sourceExecutor = TaskExecutor.newSourceExecutor();
        }

        if (diskExecutor == null) {
            diskExecutor = TaskExecutor.newDiskExecutor();
        }

        if (memorySizeCalculator == null) {
            memorySizeCalculator = new MemorySizeCalculator.Builder(context).build();
        }

        if (connectivityMonitorFactory == null) {
            connectivityMonitorFactory = new DefaultConnectivityMonitorFactory();
        }

        if (bitmapPool == null) {
            // Pool and cache sizes all come from the one calculator, so their sizes are derived
            // together from it.
            int size = memorySizeCalculator.getBitmapPoolSize();
            bitmapPool = new LruBitmapPool(size);
        }

        if (arrayPool == null) {
            arrayPool = new LruArrayPool(memorySizeCalculator.getArrayPoolSize());
        }

        if (memoryCache == null) {
            memoryCache = new LruMemoryCache(memorySizeCalculator.getMemoryCacheSize());
        }

        if (diskCacheFactory == null) {
            diskCacheFactory = new InternalCacheDiskCacheFactory(context);
        }

        // Only the animation executor is created here and not kept in a field, so each Engine made
        // by build gets a fresh one.
        if (engine == null) {
            engine = new Engine(
                    memoryCache,
                    diskCacheFactory,
                    diskExecutor,
                    sourceExecutor,
                    TaskExecutor.newAnimationExecutor());
        }

        // Built from memoryCacheFactory, which is null unless setMemoryCacheFactory ran before
        // build.
        MemoryCacheWrapper memoryCacheWrapper=new MemoryCacheWrapper(memoryCacheFactory);


        return new ImageLoader(context,
                engine,
                memoryCache,
                bitmapPool,
                arrayPool, memoryCacheWrapper,
                connectivityMonitorFactory,
                logLevel, requestOptionsFactory.build());
    }

    /**
     * Package-private. It returns this for chaining and only takes effect when called before
     * build.
     */
    ImageLoaderBuilder setMemoryCacheFactory(MemoryCacheWrapper.Factory memoryCacheFactory) {
        this.memoryCacheFactory = memoryCacheFactory;
        return this;
    }

    private MemoryCacheWrapper.Factory memoryCacheFactory;
}
