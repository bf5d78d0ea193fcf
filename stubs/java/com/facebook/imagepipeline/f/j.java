// Stand-in for Fresco's ImagePipelineFactory under its obfuscated name com.facebook.imagepipeline.f.j.
package com.facebook.imagepipeline.f;

import android.content.Context;

import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.core.ImagePipelineFactory;

public class j extends ImagePipelineFactory {
    public j(Context context, ImagePipelineConfig config) {
        super(context, config);
    }

    public static j a() {
        return (j) ImagePipelineFactory.a();
    }
}
