/*
 * Holds one shared OkHttpClient set up with a disk cache, fixed timeouts and an interceptor that
 * adds request headers for some hosts. getInstance builds it on the first call from that call's
 * context, and getClient returns the same client to every caller, so every request shares its
 * cache and rules.
 */
package cn.obronex.imageviewer.network;

import android.content.Context;

import cn.obronex.storage.Logger;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class HttpClientManager {
    private final OkHttpClient client;
    private static volatile HttpClientManager instance;
    /**
     * The context is used only to find the cache directory and is not kept.
     */
    private HttpClientManager(Context context) {
        // The HTTP cache sits in the app cache directory, capped at 50 × 1024 × 1024 = 52,428,800
        // bytes. The connect timeout is 5 s; read and write timeouts are 10 s each.
        client = new OkHttpClient.Builder()
                .cache(new Cache(context.getCacheDir(), 50 * 1024 * 1024))
                .connectTimeout(5000L, TimeUnit.MILLISECONDS)
                .readTimeout(10000L, TimeUnit.MILLISECONDS)
                .writeTimeout(10000L, TimeUnit.MILLISECONDS)
                .addInterceptor(new Interceptor() {
                    @Override
                    public Response intercept(Chain chain) throws IOException {
                        Request request = chain.request();
                        // Any exception while inspecting or rebuilding the request is printed, and
                        // the request continues as built so far, so header rewriting never blocks
                        // the call.
                        try {
                            String url = request.url().toString();
                            String host = request.url().host();
                            // The first two rules match on the host name, the third on the full
                            // URL text. They are tried in order, so at most one applies to a
                            // request.
                            if (host != null && host.contains("meizitu")){
                                request = request.newBuilder().addHeader("Referer", "http://m.mzitu.com/").build();
                            }else if(host != null && host.contains("mm131.")){
                                request = request.newBuilder().addHeader("Referer", "http://m.mm131.com/").build();
                            }
                            else if(url.contains("acgvideo.com")){
                                Request.Builder builder = request.newBuilder();
                                if(url.contains("platform")){
                                    Logger.warn("bilibili 改 platform:" + url);
                                    // The rebuilt request keeps the same URL text; only the
                                    // warning log marks URLs that contain "platform".
                                    builder.url(url);
                                }
                                // addHeader appends, so any header of the same name already on the
                                // request is kept alongside the new one.
                                request = builder
                                        .addHeader("Referer", "https://bangumi.bilibili.com/")
                                        .addHeader("User-Agent","Mozilla/5.0 (Windows NT 10.0; WOW64; rv:51.0) Gecko/20100101 Firefox/51.0")
                                        .build();
                            }
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                        return chain.proceed(request);
                    }
                }).build();
    }

    public static HttpClientManager getInstance(Context context){
        if(instance == null){
            synchronized (HttpClientManager.class){
                if(instance == null){
                    instance = new HttpClientManager(context);
                }
            }
        }
        return instance;
    }

    public OkHttpClient getClient(){
        return client;
    }

}
