// Stand-in for Fresco's FetchState under its obfuscated name com.facebook.imagepipeline.m.t: one network fetch.
package com.facebook.imagepipeline.m;

import android.net.Uri;

public class t {
    public final k consumer;
    public final am context;

    public t(k consumer, am context) {
        this.consumer = consumer;
        this.context = context;
    }

    public Uri getUri() {
        return context.request.uri;
    }
}
