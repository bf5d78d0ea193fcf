// Stand-in for the image loader's Engine (Glide's, renamed): download(url) fetches the url into the disk cache on
// the source executor (http(s) through okhttp3, file paths as they are) and gives the cached file. get(context) is
// the engine that requests use, made once with the same parts as ImageLoaderBuilder's defaults.
package com.image.loader.load.engine;

import android.content.Context;

import com.image.loader.load.engine.cache.DiskCache;
import com.image.loader.load.engine.cache.InternalCacheDiskCacheFactory;
import com.image.loader.load.engine.cache.LruMemoryCache;
import com.image.loader.load.engine.cache.MemoryCache;
import com.image.loader.load.engine.cache.MemorySizeCalculator;
import com.image.loader.load.engine.executor.TaskExecutor;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.concurrent.Future;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class Engine {
    private static final OkHttpClient CLIENT = new OkHttpClient();
    private static Engine instance;
    private final MemoryCache memoryCache;
    private final DiskCache.Factory diskCacheFactory;
    private final TaskExecutor diskExecutor;
    private final TaskExecutor sourceExecutor;
    private final TaskExecutor animationExecutor;
    private DiskCache diskCache;

    public Engine(MemoryCache memoryCache, DiskCache.Factory diskCacheFactory, TaskExecutor diskExecutor,
                  TaskExecutor sourceExecutor, TaskExecutor animationExecutor) {
        this.memoryCache = memoryCache;
        this.diskCacheFactory = diskCacheFactory;
        this.diskExecutor = diskExecutor;
        this.sourceExecutor = sourceExecutor;
        this.animationExecutor = animationExecutor;
    }

    /**
     * Makes one engine per process, built from the application context. In Glide the engine is
     * built by GlideBuilder and reached through Glide.get, not through a static getter on Engine.
     */
    public static synchronized Engine get(Context context) {
        if (instance == null) {
            Context app = context.getApplicationContext();
            instance = new Engine(new LruMemoryCache(new MemorySizeCalculator.Builder(app).build().getMemoryCacheSize()),
                    new InternalCacheDiskCacheFactory(app), TaskExecutor.newDiskExecutor(), TaskExecutor.newSourceExecutor(),
                    TaskExecutor.newAnimationExecutor());
        }
        return instance;
    }

    /**
     * The whole download, cache lookup included, runs on the source executor, and the memory cache
     * is never consulted. Glide checks its memory cache first and starts a job on its disk-cache
     * executor when the result may come from the cache.
     */
    public Future<File> download(String url) {
        return sourceExecutor.submit(() -> {
            if (!url.startsWith("http:") && !url.startsWith("https:")) {
                return new File(url.startsWith("file:") ? java.net.URI.create(url).getPath() : url);
            }
            File file = diskCache().get(url);
            if (!file.exists()) {
                try (Response response = CLIENT.newCall(new Request.Builder().url(url).build()).execute()) {
                    if (!response.isSuccessful() || response.body() == null) {
                        throw new IOException("Unexpected HTTP code " + response.code() + " for " + url);
                    }
                    File temp = File.createTempFile("download", ".tmp", file.getParentFile());
                    try (InputStream in = response.body().byteStream()) {
                        Files.copy(in, temp.toPath(), StandardCopyOption.REPLACE_EXISTING);
                    }
                    Files.move(temp.toPath(), file.toPath(), StandardCopyOption.REPLACE_EXISTING);
                }
            }
            return file;
        });
    }

    private synchronized DiskCache diskCache() {
        if (diskCache == null) {
            diskCache = diskCacheFactory.build();
        }
        return diskCache;
    }
}
