// Stand-in for Fresco's ImagePipelineFactory: a()=getInstance, g()=getMainFileCache, k()=getSmallImageFileCache.
// Made once by Fresco.initialize, as its obfuscated alias com.facebook.imagepipeline.f.j.
package com.facebook.imagepipeline.core;

import android.content.Context;

import com.facebook.cache.disk.FileCache;
import com.facebook.imagepipeline.f.g;
import com.facebook.imagepipeline.f.j;

public class ImagePipelineFactory {
    private static ImagePipelineFactory instance;
    private final FileCache mainFileCache;
    private final FileCache smallFileCache;
    private final g pipeline;

    protected ImagePipelineFactory(Context context, ImagePipelineConfig config) {
        mainFileCache = new FileCache(config.mainDiskCache);
        smallFileCache = config.smallDiskCache == config.mainDiskCache ? mainFileCache : new FileCache(config.smallDiskCache);
        pipeline = new g(context.getApplicationContext(), config, mainFileCache, smallFileCache);
    }

    public static synchronized void initialize(Context context, ImagePipelineConfig config) {
        instance = new j(context, config);
    }

    public static synchronized ImagePipelineFactory a() {
        if (instance == null) {
            throw new IllegalStateException("ImagePipelineFactory was not initialized!");
        }
        return instance;
    }

    public FileCache g() {
        return mainFileCache;
    }

    public FileCache k() {
        return smallFileCache;
    }

    public g getImagePipeline() {
        return pipeline;
    }
}
