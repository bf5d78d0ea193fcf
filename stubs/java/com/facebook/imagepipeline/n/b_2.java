// Stand-in for Fresco's ImageRequestBuilder under its obfuscated name com.facebook.imagepipeline.n.b_2.
package com.facebook.imagepipeline.n;

import android.net.Uri;

import com.facebook.imagepipeline.request.ImageRequestBuilder;

public class b_2 extends ImageRequestBuilder {
    private b_2(Uri uri) {
        super(uri);
    }

    public static b_2 a(Uri uri) {
        return new b_2(uri);
    }

    public b_2 a(com.facebook.imagepipeline.e.e_2 options) {
        super.a(options);
        return this;
    }

    @Override
    public a_2 o() {
        return (a_2) super.o();
    }
}
