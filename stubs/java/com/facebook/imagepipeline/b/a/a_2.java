// Stand-in for Fresco's OkHttpNetworkFetcher under its obfuscated name com.facebook.imagepipeline.b.a.a_2:
// fetches through the given okhttp3 client, on the pipeline thread that asks.
package com.facebook.imagepipeline.b.a;

import com.facebook.imagepipeline.m.ah;
import com.facebook.imagepipeline.m.am;
import com.facebook.imagepipeline.m.c_2;
import com.facebook.imagepipeline.m.k;
import com.facebook.imagepipeline.m.t;

import java.io.IOException;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class a_2 extends c_2 {
    private final OkHttpClient client;

    public a_2(OkHttpClient client) {
        this.client = client;
    }

    @Override
    public t a(k consumer, am context) {
        return new t(consumer, context);
    }

    @Override
    public void a(t fetchState, ah.a_2 callback) {
        Request request = new Request.Builder().url(fetchState.getUri().toString()).get().build();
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
