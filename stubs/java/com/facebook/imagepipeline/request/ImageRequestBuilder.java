// Stand-in for Fresco's ImageRequestBuilder: static a(Uri)=newBuilderWithSource, static a(int)=newBuilderWithResourceId,
// a(ResizeOptions)=setResizeOptions, o()=build.
package com.facebook.imagepipeline.request;

import android.net.Uri;

import com.facebook.imagepipeline.common.ResizeOptions;

public class ImageRequestBuilder {
    private final Uri uri;
    private ResizeOptions resizeOptions;

    protected ImageRequestBuilder(Uri uri) {
        this.uri = uri;
    }

    public static ImageRequestBuilder a(Uri uri) {
        return new ImageRequestBuilder(uri);
    }

    public static ImageRequestBuilder a(int resourceId) {
        return a(Uri.parse("res:///" + resourceId));
    }

    public ImageRequestBuilder a(ResizeOptions options) {
        resizeOptions = options;
        return this;
    }

    public ImageRequest o() {
        return new com.facebook.imagepipeline.n.a_2(uri, resizeOptions);
    }
}
