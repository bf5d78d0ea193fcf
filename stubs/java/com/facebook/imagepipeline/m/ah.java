// Stand-in for Fresco's NetworkFetcher under its obfuscated name com.facebook.imagepipeline.m.ah; nested a_2 = its Callback.
package com.facebook.imagepipeline.m;

import java.io.IOException;
import java.io.InputStream;

public interface ah {
    interface a_2 {
        void onResponse(InputStream response, int length) throws IOException;

        void onFailure(Throwable throwable);
    }
}
