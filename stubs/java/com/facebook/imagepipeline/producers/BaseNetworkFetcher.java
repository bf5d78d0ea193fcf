// Stand-in for Fresco's BaseNetworkFetcher: createFetchState and fetch. The pipeline fetches http(s) images through it.
package com.facebook.imagepipeline.producers;

public abstract class BaseNetworkFetcher implements NetworkFetcher {
    public abstract FetchState createFetchState(Consumer consumer, ProducerContext context);

    public abstract void fetch(FetchState fetchState, NetworkFetcher.Callback callback);
}
