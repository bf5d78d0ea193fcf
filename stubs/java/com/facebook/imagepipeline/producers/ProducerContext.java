// Stand-in for Fresco's ProducerContext: the request being fetched.
package com.facebook.imagepipeline.producers;

import com.facebook.imagepipeline.request.ImageRequest;

public class ProducerContext {
    public final ImageRequest request;

    public ProducerContext(ImageRequest request) {
        this.request = request;
    }
}
