// Stand-in for Fresco's ImagePipeline under its obfuscated name com.facebook.imagepipeline.f.g.
package com.facebook.imagepipeline.f;

import android.content.Context;

import com.facebook.cache.disk.FileCache;
import com.facebook.imagepipeline.core.ImagePipeline;
import com.facebook.imagepipeline.core.ImagePipelineConfig;

public class g extends ImagePipeline {
    public g(Context context, ImagePipelineConfig config, FileCache mainFileCache, FileCache smallFileCache) {
        super(context, config, mainFileCache, smallFileCache);
    }
}
