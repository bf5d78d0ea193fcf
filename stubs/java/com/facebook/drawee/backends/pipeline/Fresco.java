// Stand-in for Fresco's entry point: initialize(context, config), newDraweeControllerBuilder, getImagePipelineFactory,
// getImagePipeline.
package com.facebook.drawee.backends.pipeline;

import android.content.Context;

import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.core.ImagePipelineFactory;
import com.facebook.imagepipeline.f.g;

public class Fresco {
    public static void initialize(Context context, ImagePipelineConfig config) {
        ImagePipelineFactory.initialize(context, config);
    }

    public static PipelineDraweeControllerBuilder newDraweeControllerBuilder() {
        return new PipelineDraweeControllerBuilder();
    }

    public static ImagePipelineFactory getImagePipelineFactory() {
        return ImagePipelineFactory.a();
    }

    public static g getImagePipeline() {
        return getImagePipelineFactory().getImagePipeline();
    }
}
