/*
 * Runs blocking HTTP GET and form-POST requests through one shared OkHttp client and returns each
 * response body as a String. The client sits in a public static field that setClient replaces and
 * that each request method fills lazily while it is still null. The shorter get and postForm
 * overloads pass null for headers and charset down to the full methods. When debug is set, each
 * URL and whether its response came from cache are printed to standard output.
 */
package cn.obronex.util;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.CacheControl;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class HttpLoader {
    /**
     * Every request uses whichever client is stored here when that request starts.
     */
    public static OkHttpClient client;

    public static boolean debug = false;

    public static void setClient(OkHttpClient client) {
        HttpLoader.client = client;
    }

    public static String get(String url) throws IOException {
        return getWithHeaders(url, null);
    }

    public static String getWithHeaders(String url, Map<String, String> headers) throws IOException {
        return getWithCharset(url, headers, null);
    }

    public static String getWithCharset(String url, Map<String, String> headers, String charset) throws IOException {
        // A client built this way has OkHttp's default settings and no response cache, so the
        // from-cache debug line reports false unless setClient supplied a client that has a Cache.
        if (client == null) {
            client = new OkHttpClient();
        }
        if (debug) {
            System.out.println("DataLoader okHttpSyncGet :" + url);
        }
        Request.Builder builder = new Request.Builder()
                .url(url);
        if (headers != null) {
            for (Map.Entry<String, String> entry : headers.entrySet()) {
                builder.addHeader(entry.getKey(), entry.getValue());
            }
        }
        // Each cacheControl call sets the Cache-Control header and replaces the value set before
        // it, so the request goes out with max-age=100.
        Request request = builder
                .cacheControl(new CacheControl.Builder().maxAge(60, TimeUnit.SECONDS).build())
                .cacheControl(new CacheControl.Builder().maxAge(100, TimeUnit.SECONDS).build())
                .build();
        // execute blocks the calling thread until the response headers arrive and throws
        // IOException on network failure. Non-2xx statuses are not treated as errors, and their
        // bodies are returned like any other.
        Response response = client.newCall(request).execute();
        // The finally block closes the response on every way out, including the null-body return
        // and a read that throws, which releases the connection.
        try {
        if (debug) {
            System.out.println("okHttpSyncGet from cache? " + (response.cacheResponse() != null));
        }
        ResponseBody body = response.body();
        if (body == null) {
            return null;
        }
        String s = null;
        if (charset != null) {
            // readLine strips the line terminators and the lines are appended directly, so text
            // decoded with an explicit charset has no line breaks.
            InputStream inputStream = body.byteStream();
            BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream, charset));
            StringBuilder builder2 = new StringBuilder();
            String line;
            while ((line = reader.readLine()) != null) {
                builder2.append(line);
            }
            s = builder2.toString();
        } else {
            // body.string() takes the charset from the response's Content-Type and falls back to
            // UTF-8.
            s = body.string();
        }
        return s;
        } finally {
            response.close();
        }
    }

    public static String postForm(String url, Map<String, String> formParams) throws IOException {
        return postFormWithHeaders(url, formParams, null, null);
    }

    public static String postFormWithHeaders(String url, Map<String, String> formParams, Map<String, String> headers, String charset) throws IOException {
        if (client == null) {
            client = new OkHttpClient();
        }
        if (debug) {
            System.out.println("DataLoader okHttpSyncPost :" + url);
        }

        // FormBody URL-encodes each name and value and sends them as
        // application/x-www-form-urlencoded; a null map leaves the form empty.
        FormBody.Builder builder = new FormBody.Builder();
        if (formParams != null) {
            for (Map.Entry<String, String> entry : formParams.entrySet()) {
                builder.add(entry.getKey(), entry.getValue());
            }
        }

        FormBody formBody = builder.build();
        Request.Builder builder2 = new Request.Builder()
                .url(url);

        if (headers != null) {
            for (Map.Entry<String, String> entry : headers.entrySet()) {
                builder2.addHeader(entry.getKey(), entry.getValue());
            }
        }
        // OkHttp's cache stores only GET responses, so for a POST this max-age affects only the
        // header sent with the request.
        Request request = builder2
                .post(formBody)
                .cacheControl(new CacheControl.Builder().maxAge(60, TimeUnit.SECONDS).build())
                .build();
        Response response = client.newCall(request).execute();
        try {
        if (debug) {
            System.out.println("okHttpSyncPost from cache? " + (response.cacheResponse() != null));
        }
        ResponseBody body = response.body();
        if (body == null) {
            return null;
        }
        String s = null;
        // Same decoding rules as getWithCharset: an explicit charset joins lines without breaks,
        // otherwise body.string() decides the charset.
        if (charset != null) {
            InputStream inputStream = body.byteStream();
            BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream, charset));
            StringBuilder builder3 = new StringBuilder();
            String line;
            while ((line = reader.readLine()) != null) {
                builder3.append(line);
            }
            s = builder3.toString();
        } else {
            s = body.string();
        }
        return s;
        } finally {
            response.close();
        }
    }
}
