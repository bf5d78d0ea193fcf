// Stand-in for Fresco's FetchState: one network fetch.
package com.facebook.imagepipeline.producers;

import android.net.Uri;

public class FetchState {
    public final Consumer consumer;
    public final ProducerContext context;

    public FetchState(Consumer consumer, ProducerContext context) {
        this.consumer = consumer;
        this.context = context;
    }

    public Uri getUri() {
        return context.request.uri;
    }
}
