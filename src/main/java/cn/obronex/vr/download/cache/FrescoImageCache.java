/*
 * Fetches an encoded image through the Fresco pipeline and hands back the path of the file Fresco
 * wrote to its disk cache. load keeps each DataSource in pendingRequests under its key so cancel
 * can close it. Its subscriber runs on whichever thread Fresco delivers on, and when data arrives
 * it polls the disk caches through getCachedFile until the file appears or time runs out. Outcomes
 * reach the Callback2 on the main thread through mainHandler, except onCached, which runs directly
 * on the delivering thread.
 */
package cn.obronex.vr.download.cache;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.facebook.cache.common.CacheKey;
import com.facebook.datasource.DataSource;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.cache.DefaultCacheKeyFactory;
import com.facebook.imagepipeline.core.ImagePipeline;

import java.io.File;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import cn.obronex.storage.Logger;

public class FrescoImageCache implements ImageCache {
    private Context context;
    private ImagePipeline pipeline;
    /**
     * Latest DataSource per key; loading the same key twice overwrites the first, so cancel then
     * closes only the newer one. Entries are removed on result, failure or cancel, not on
     * cancellation callbacks.
     */
    private Map<String, DataSource<com.facebook.common.references.CloseableReference<com.facebook.common.memory.PooledByteBuffer>>> pendingRequests;

    private Handler mainHandler = new Handler(Looper.getMainLooper());

    public FrescoImageCache(Context context) {
        this.context = context;
        this.pipeline = Fresco.getImagePipeline();
        pendingRequests = Collections.synchronizedMap(new HashMap<>());
    }

    /**
     * Closes the key's DataSource if it is still open and forgets it either way; an unknown key
     * does nothing.
     */
    @Override
    public void cancel(String key) {
        DataSource<com.facebook.common.references.CloseableReference<com.facebook.common.memory.PooledByteBuffer>> ds = pendingRequests.get(key);
        if (ds != null && !ds.isClosed()) {
            ds.close();
        }
        pendingRequests.remove(key);
    }


    @Override
    public void load(String key, Callback2<String> callback) {
        // A null or empty key fails synchronously on the caller's thread, not through mainHandler,
        // with the key as the code argument.
        if (TextUtils.isEmpty(key)) {
            if (callback != null) {
                callback.onFailure(new Throwable("\u94fe\u63a5\u4e3a\u7a7a"), key);
            }
            return;
        }

        Uri uri = Uri.parse(key);
        final com.facebook.imagepipeline.request.ImageRequest imageRequest = com.facebook.imagepipeline.request.ImageRequest.fromUri(uri);
        DataSource<com.facebook.common.references.CloseableReference<com.facebook.common.memory.PooledByteBuffer>> ds = this.pipeline.fetchEncodedImage(imageRequest, this.context);
        // Registered before subscribing, so a cancel issued during the fetch can close it.
        this.pendingRequests.put(key, ds);
        ds.subscribe(new com.facebook.datasource.BaseDataSubscriber<com.facebook.common.references.CloseableReference<com.facebook.common.memory.PooledByteBuffer>>() {
            @Override
            protected void onNewResultImpl(DataSource<com.facebook.common.references.CloseableReference<com.facebook.common.memory.PooledByteBuffer>> dataSource) {
                try {
                    // Only the disk file is reported, so the memory copy for this uri is dropped
                    // and the pending entry cleared before the wait starts.
                    pipeline.evictFromMemoryCache(uri);
                    pendingRequests.remove(key);


                    // Poll the disk cache for about a second until the fetched file shows up.
                    long startTime = System.currentTimeMillis();
                    boolean missed = false;
                    File file = null;
                    // Timing example: lookups at about 0, 300, 600 and 900 ms all miss; the sleep
                    // after the fourth passes 1000 ms, so missed turns true and the loop exits at
                    // about 1.2 s without a fifth lookup. The delivering thread is blocked all
                    // that time.
                    while (true) {
                        if (missed) {
                            break;
                        }
                        file = getCachedFile(context, key);
                        if (file != null && file.exists()) {
                            break;
                        }
                        // An interrupt is only printed; the loop keeps going and the elapsed-time
                        // check still ends it.
                        try {
                            Thread.sleep(300L);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        missed = System.currentTimeMillis() - startTime > 1000L;

                        Logger.error("while [" + key + "][" + missed + "][" + Thread.currentThread().getName() + "]");
                    }
                    if (!missed) {
                        if (callback != null) {
                            final String absolutePath = file.getAbsolutePath();
                            mainHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    callback.onSuccess(key, absolutePath);
                                }
                            });
                            // Runs right away on this thread, so it can fire before the posted
                            // onSuccess.
                            callback.onCached(key, absolutePath);
                        }
                    } else {
                        if (callback != null) {
                            mainHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    callback.onFailure(new Throwable("\u627e\u4e0d\u5230\u7f13\u5b58\u7684\u6587\u4ef6"), key);
                                }
                            });
                        }
                    }
                } finally {
                    // Releases the pooled buffer reference on every path; the bytes themselves are
                    // never read.
                    if (dataSource != null) {
                        com.facebook.common.references.CloseableReference.closeSafely(dataSource.getResult());
                    }
                }
            }

            @Override
            protected void onFailureImpl(DataSource<com.facebook.common.references.CloseableReference<com.facebook.common.memory.PooledByteBuffer>> dataSource) {
                pendingRequests.remove(key);
                if (callback != null) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // Falls back to a fixed-message Throwable when there is no dataSource
                            // to ask for a cause.
                            Throwable throwable = dataSource == null ? new Throwable("\u4efb\u52a1\u5931\u8d25\u4e14dataSource\u4e3a\u7a7a") : dataSource.getFailureCause();
                            callback.onFailure(throwable, key);
                        }
                    });
                }
            }

            @Override
            public void onCancellation(DataSource<com.facebook.common.references.CloseableReference<com.facebook.common.memory.PooledByteBuffer>> dataSource) {
                // Cancellation is reported as onStart and leaves pendingRequests alone, since
                // cancel removes the key itself.
                super.onCancellation(dataSource);
                if (callback != null) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onStart(key);
                        }
                    });
                }
            }

            @Override
            public void onProgressUpdate(DataSource<com.facebook.common.references.CloseableReference<com.facebook.common.memory.PooledByteBuffer>> dataSource) {
                super.onProgressUpdate(dataSource);
                if (callback != null) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // Fresco progress runs from 0 to 1 and is read when the posted task
                            // runs; 0.456 becomes 45.
                            callback.onProgress((int) (dataSource.getProgress() * 100));
                        }
                    });
                }

            }
        }, com.facebook.common.executors.CallerThreadExecutor.getInstance());
    }

    /**
     * Builds the same encoded cache key the pipeline uses for this url, asks the main disk cache
     * first and the small-image cache only if the main one lacks the key, and returns null for an
     * empty url, a miss in both, or a null resource.
     */
    public static File getCachedFile(Context context, String url) {
        File cacheFile = null;
        if (url != null && url.length() > 0) {
            CacheKey cacheKey = DefaultCacheKeyFactory.getInstance().getEncodedCacheKey(com.facebook.imagepipeline.request.ImageRequest.fromUri(url), context);
            if (com.facebook.imagepipeline.core.ImagePipelineFactory.getInstance().getMainFileCache().hasKey(cacheKey)) {
                com.facebook.binaryresource.BinaryResource resource = com.facebook.imagepipeline.core.ImagePipelineFactory.getInstance().getMainFileCache().getResource(cacheKey);
                if (resource != null) {
                    cacheFile = ((com.facebook.binaryresource.FileBinaryResource) resource).getFile();
                }
            } else if (com.facebook.imagepipeline.core.ImagePipelineFactory.getInstance().getSmallImageFileCache().hasKey(cacheKey)) {
                com.facebook.binaryresource.BinaryResource resource = com.facebook.imagepipeline.core.ImagePipelineFactory.getInstance().getSmallImageFileCache().getResource(cacheKey);
                if (resource != null) {
                    cacheFile = ((com.facebook.binaryresource.FileBinaryResource) resource).getFile();
                }
            }
        }
        return cacheFile;
    }


    /**
     * FrescoImageCache calls onStart only for a cancelled load, and passes the key as onFailure's
     * code.
     */
    public interface Callback2<T> {

        void onStart(String key);

        void onProgress(int progress);

        void onSuccess(String key, T data);

        void onFailure(Throwable errMsg, String code);

        void onCached(String key, T data);
    }

}
