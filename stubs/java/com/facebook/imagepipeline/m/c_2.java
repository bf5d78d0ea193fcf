// Stand-in for Fresco's BaseNetworkFetcher under its obfuscated name com.facebook.imagepipeline.m.c_2:
// a(consumer, context)=createFetchState, a(fetchState, callback)=fetch. The pipeline fetches http(s) images through it.
package com.facebook.imagepipeline.m;

public abstract class c_2 implements ah {
    public abstract t a(k consumer, am context);

    public abstract void a(t fetchState, ah.a_2 callback);
}
