// Stand-in for Fresco's ImagePipeline. Fetches run on a few background threads: http(s) images through the
// configured network fetcher into the main disk cache, file:, res:, asset: and content: images from the device;
// BitmapFactory decodes them (downsampled towards the request's size) into a memory cache. Requests for the same
// image at once share one fetch.
package com.facebook.imagepipeline.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.LruCache;

import com.facebook.cache.common.CacheKey;
import com.facebook.cache.common.SimpleCacheKey;
import com.facebook.cache.disk.FileCache;
import com.facebook.common.memory.PooledByteBuffer;
import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.DataSource;
import com.facebook.datasource.SimpleDataSource;
import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.imagepipeline.image.CloseableStaticBitmap;
import com.facebook.imagepipeline.producers.NetworkFetcher;
import com.facebook.imagepipeline.producers.ProducerContext;
import com.facebook.imagepipeline.request.ImageRequest;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ImagePipeline {
    private final Context context;
    private final ImagePipelineConfig config;
    private final FileCache mainFileCache;
    private final FileCache smallFileCache;
    private final LruCache<String, Bitmap> memoryCache;
    private final Map<String, List<SimpleDataSource>> inFlight = new HashMap<>();
    private final ExecutorService executor = Executors.newFixedThreadPool(3, r -> {
        Thread thread = new Thread(r, "fresco-fetch");
        thread.setDaemon(true);
        return thread;
    });

    protected ImagePipeline(Context context, ImagePipelineConfig config, FileCache mainFileCache, FileCache smallFileCache) {
        this.context = context;
        this.config = config;
        this.mainFileCache = mainFileCache;
        this.smallFileCache = smallFileCache;
        memoryCache = new LruCache<String, Bitmap>(Math.max(1, config.memoryCacheSize)) {
            @Override
            protected int sizeOf(String key, Bitmap value) {
                return value.getByteCount();
            }
        };
    }

    public DataSource<CloseableReference<CloseableImage>> fetchDecodedImage(ImageRequest request, Object callerContext) {
        return fetch(request, true);
    }

    public DataSource<CloseableReference<PooledByteBuffer>> fetchEncodedImage(ImageRequest request, Object callerContext) {
        return fetch(request, false);
    }

    public void evictFromMemoryCache(Uri uri) {
        String key = uri.toString();
        for (String cached : memoryCache.snapshot().keySet()) {
            if (cached.equals(key) || cached.startsWith(key + "#")) {
                memoryCache.remove(cached);
            }
        }
    }

    public void clearMemoryCaches() {
        memoryCache.evictAll();
    }

    public void clearCaches() {
        clearMemoryCaches();
        mainFileCache.clear();
        // This stub never writes to the small cache; Fresco stores requests that choose the small
        // cache there.
        smallFileCache.clear();
    }

    private SimpleDataSource fetch(ImageRequest request, boolean decode) {
        SimpleDataSource dataSource = new SimpleDataSource();
        String key = decode ? request.decodedKey() : "encoded:" + request.uri;
        // Only decoded fetches check memory here; Fresco also keeps encoded images in a memory
        // cache and checks it for encoded fetches.
        Bitmap cached = decode ? memoryCache.get(key) : null;
        if (cached != null) {
            dataSource.setResult(new CloseableReference<>(new CloseableStaticBitmap(cached)));
            return dataSource;
        }
        synchronized (inFlight) {
            List<SimpleDataSource> waiting = inFlight.get(key);
            if (waiting != null) {
                waiting.add(dataSource);
                return dataSource;
            }
            waiting = new ArrayList<>();
            waiting.add(dataSource);
            inFlight.put(key, waiting);
        }
        // The fetch runs to its end even if every waiting source is closed; Fresco cancels a
        // request once all its consumers go away.
        executor.execute(() -> run(key, request, decode));
        return dataSource;
    }

    private void run(String key, ImageRequest request, boolean decode) {
        Object value = null;
        Throwable failure = null;
        try {
            byte[] encoded = encoded(request, key);
            value = decode ? new CloseableStaticBitmap(decode(encoded, request, key)) : new PooledByteBuffer(encoded);
        } catch (Throwable t) {
            failure = t;
        }
        List<SimpleDataSource> waiting;
        synchronized (inFlight) {
            waiting = inFlight.remove(key);
        }
        for (SimpleDataSource dataSource : waiting) {
            if (failure != null) {
                dataSource.setFailure(failure);
            } else {
                dataSource.setResult(new CloseableReference<>(value));
            }
        }
    }

    private byte[] encoded(ImageRequest request, String key) throws IOException {
        Uri uri = request.uri;
        String scheme = uri.getScheme();
        if ("http".equals(scheme) || "https".equals(scheme)) {
            CacheKey cacheKey = new SimpleCacheKey(uri.toString());
            if (!mainFileCache.hasKey(cacheKey)) {
                download(request, cacheKey, key);
            }
            return read(new FileInputStream(mainFileCache.file(cacheKey)), -1, null, key);
        }
        InputStream in;
        if ("res".equals(scheme)) {
            in = context.getResources().openRawResource(Integer.parseInt(uri.getLastPathSegment()));
        } else if ("asset".equals(scheme)) {
            in = context.getAssets().open(uri.getPath().substring(1));
        } else if (scheme == null || "file".equals(scheme)) {
            in = new FileInputStream(uri.getPath());
        } else {
            in = context.getContentResolver().openInputStream(uri);
        }
        return read(in, -1, null, key);
    }

    private void download(ImageRequest request, CacheKey cacheKey, String key) throws IOException {
        File temp = mainFileCache.newTempFile();
        Throwable[] failure = new Throwable[1];
        // Assumes fetch calls back before it returns, as OkHttpNetworkFetcher here does; Fresco's
        // pipeline waits for the callback, so its fetchers may answer later.
        config.networkFetcher.fetch(config.networkFetcher.createFetchState(null, new ProducerContext(request)), new NetworkFetcher.Callback() {
            @Override
            public void onResponse(InputStream response, int length) throws IOException {
                try (OutputStream out = new FileOutputStream(temp)) {
                    read(response, length, out, key);
                }
            }

            @Override
            public void onFailure(Throwable throwable) {
                failure[0] = throwable;
            }
        });
        if (failure[0] != null) {
            temp.delete();
            throw new IOException("Cannot fetch " + request.uri, failure[0]);
        }
        mainFileCache.insert(cacheKey, temp);
    }

    /** Copies the stream into out (or returns its bytes when out is null), telling the waiting sources the progress. */
    private byte[] read(InputStream in, int length, OutputStream out, String key) throws IOException {
        ByteArrayOutputStream bytes = out == null ? new ByteArrayOutputStream() : null;
        OutputStream sink = out == null ? bytes : out;
        byte[] buffer = new byte[16 * 1024];
        long total = 0;
        try (InputStream source = in) {
            for (int n; (n = source.read(buffer)) != -1; ) {
                sink.write(buffer, 0, n);
                total += n;
                // No progress is reported when the length is unknown; Fresco then estimates a
                // value that grows with the bytes read.
                if (length > 0) {
                    progress(key, Math.min(0.99f, total / (float) length));
                }
            }
        }
        return bytes == null ? null : bytes.toByteArray();
    }

    private void progress(String key, float value) {
        List<SimpleDataSource> waiting;
        synchronized (inFlight) {
            waiting = new ArrayList<>(inFlight.get(key));
        }
        for (SimpleDataSource dataSource : waiting) {
            dataSource.setProgress(value);
        }
    }

    private Bitmap decode(byte[] encoded, ImageRequest request, String key) throws IOException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = config.bitmapConfig;
        String scheme = request.uri.getScheme();
        boolean network = "http".equals(scheme) || "https".equals(scheme);
        if (request.resizeOptions != null && config.downsample && (!network || config.resizeNetworkImages)) {
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeByteArray(encoded, 0, encoded.length, options);
            options.inJustDecodeBounds = false;
            options.inSampleSize = 1;
            while (options.outWidth / (options.inSampleSize * 2) >= request.resizeOptions.width
                    && options.outHeight / (options.inSampleSize * 2) >= request.resizeOptions.height) {
                options.inSampleSize *= 2;
            }
        }
        Bitmap bitmap = BitmapFactory.decodeByteArray(encoded, 0, encoded.length, options);
        if (bitmap == null) {
            throw new IOException("Cannot decode the image of " + request.uri);
        }
        memoryCache.put(key, bitmap);
        return bitmap;
    }
}
