// Stand-in for Fresco's OkHttpNetworkFetcher: fetches through the given okhttp3 client, on the pipeline thread that asks.
package com.facebook.imagepipeline.backends.okhttp3;

import com.facebook.imagepipeline.producers.BaseNetworkFetcher;
import com.facebook.imagepipeline.producers.Consumer;
import com.facebook.imagepipeline.producers.FetchState;
import com.facebook.imagepipeline.producers.NetworkFetcher;
import com.facebook.imagepipeline.producers.ProducerContext;

import java.io.IOException;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class OkHttpNetworkFetcher extends BaseNetworkFetcher {
    private final OkHttpClient client;

    public OkHttpNetworkFetcher(OkHttpClient client) {
        this.client = client;
    }

    @Override
    public FetchState createFetchState(Consumer consumer, ProducerContext context) {
        return new FetchState(consumer, context);
    }

    @Override
    public void fetch(FetchState fetchState, NetworkFetcher.Callback callback) {
        Request request = new Request.Builder().url(fetchState.getUri().toString()).get().build();
        // The call runs synchronously on this thread and is never cancelled; Fresco enqueues it
        // and cancels it with the request.
        try (Response response = client.newCall(request).execute()) {
            ResponseBody body = response.body();
            if (!response.isSuccessful() || body == null) {
                throw new IOException("Unexpected HTTP code " + response.code() + " for " + fetchState.getUri());
            }
            callback.onResponse(body.byteStream(), (int) body.contentLength());
        } catch (IOException | RuntimeException e) {
            callback.onFailure(e);
        }
    }
}
