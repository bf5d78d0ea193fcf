// Stand-in for Fresco's DefaultCacheKeyFactory under its obfuscated name com.facebook.imagepipeline.d.j.
package com.facebook.imagepipeline.d;

import com.facebook.imagepipeline.cache.DefaultCacheKeyFactory;

public class j extends DefaultCacheKeyFactory {
    public static j a() {
        return (j) DefaultCacheKeyFactory.a();
    }
}
