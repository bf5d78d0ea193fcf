// Stand-in for Fresco's ImagePipelineFactory: the disk caches and the pipeline. Made once by Fresco.initialize.
package com.facebook.imagepipeline.core;

import android.content.Context;

import com.facebook.cache.disk.FileCache;

public class ImagePipelineFactory {
    private static ImagePipelineFactory instance;
    private final FileCache mainFileCache;
    private final FileCache smallFileCache;
    private final ImagePipeline pipeline;

    protected ImagePipelineFactory(Context context, ImagePipelineConfig config) {
        mainFileCache = new FileCache(config.mainDiskCache);
        smallFileCache = config.smallDiskCache == config.mainDiskCache ? mainFileCache : new FileCache(config.smallDiskCache);
        pipeline = new ImagePipeline(context.getApplicationContext(), config, mainFileCache, smallFileCache);
    }

    public static synchronized void initialize(Context context, ImagePipelineConfig config) {
        instance = new ImagePipelineFactory(context, config);
    }

    public static synchronized ImagePipelineFactory getInstance() {
        if (instance == null) {
            // Fresco checks this with a null precondition and throws NullPointerException, not
            // IllegalStateException as this stub does.
            throw new IllegalStateException("ImagePipelineFactory was not initialized!");
        }
        return instance;
    }

    public FileCache getMainFileCache() {
        return mainFileCache;
    }

    public FileCache getSmallImageFileCache() {
        return smallFileCache;
    }

    public ImagePipeline getImagePipeline() {
        return pipeline;
    }
}
