// Stand-in for Fresco's ImageRequest under its obfuscated name com.facebook.imagepipeline.n.a_2; static a(Uri|String)=fromUri.
package com.facebook.imagepipeline.n;

import android.net.Uri;

import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.request.ImageRequest;

public class a_2 extends ImageRequest {
    public a_2(Uri uri, ResizeOptions resizeOptions) {
        super(uri, resizeOptions);
    }

    public static a_2 a(Uri uri) {
        return (a_2) fromUri(uri);
    }

    public static a_2 a(String uri) {
        return (a_2) ImageRequest.a(uri);
    }
}
