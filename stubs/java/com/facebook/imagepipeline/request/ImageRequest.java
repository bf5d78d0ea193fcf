// Stand-in for Fresco's ImageRequest: a source uri and the wanted size.
package com.facebook.imagepipeline.request;

import android.net.Uri;

import com.facebook.imagepipeline.common.ResizeOptions;

public class ImageRequest {
    public final Uri uri;
    public final ResizeOptions resizeOptions;

    protected ImageRequest(Uri uri, ResizeOptions resizeOptions) {
        this.uri = uri;
        this.resizeOptions = resizeOptions;
    }

    public static ImageRequest fromUri(Uri uri) {
        return uri == null ? null : new ImageRequest(uri, null);
    }

    public static ImageRequest fromUri(String uri) {
        return uri == null || uri.isEmpty() ? null : fromUri(Uri.parse(uri));
    }

    /** The key of the decoded image in the memory cache: the uri and the size asked for. */
    public String decodedKey() {
        return resizeOptions == null ? uri.toString() : uri + "#" + resizeOptions.width + "x" + resizeOptions.height;
    }
}
