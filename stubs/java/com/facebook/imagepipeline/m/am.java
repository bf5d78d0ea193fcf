// Stand-in for Fresco's ProducerContext under its obfuscated name com.facebook.imagepipeline.m.am: the request being fetched.
package com.facebook.imagepipeline.m;

import com.facebook.imagepipeline.request.ImageRequest;

public class am {
    public final ImageRequest request;

    public am(ImageRequest request) {
        this.request = request;
    }
}
