// Stand-in for Fresco's DefaultCacheKeyFactory: a()=getInstance, c(request, callerContext)=getEncodedCacheKey.
package com.facebook.imagepipeline.cache;

import com.facebook.cache.common.CacheKey;
import com.facebook.imagepipeline.request.ImageRequest;

public class DefaultCacheKeyFactory {
    static final com.facebook.imagepipeline.d.j INSTANCE = new com.facebook.imagepipeline.d.j();

    public static DefaultCacheKeyFactory a() {
        return INSTANCE;
    }

    public CacheKey c(ImageRequest request, Object callerContext) {
        return new CacheKey(request.uri.toString());
    }
}
