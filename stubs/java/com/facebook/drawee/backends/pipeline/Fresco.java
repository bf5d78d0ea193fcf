// Stand-in for Fresco's entry point: initialize(context, config); a()=newDraweeControllerBuilder,
// b()=getImagePipelineFactory, c()/getImagePipeline().
package com.facebook.drawee.backends.pipeline;

import android.content.Context;

import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.core.ImagePipelineFactory;
import com.facebook.imagepipeline.f.g;

public class Fresco {
    public static void initialize(Context context, ImagePipelineConfig config) {
        ImagePipelineFactory.initialize(context, config);
    }

    public static PipelineDraweeControllerBuilder a() {
        return new d_2();
    }

    public static ImagePipelineFactory b() {
        return ImagePipelineFactory.a();
    }

    public static g c() {
        return b().getImagePipeline();
    }

    public static g getImagePipeline() {
        return c();
    }
}
