// Stand-in for Fresco's ImagePipelineConfig and its builder: bitmap config, memory cache size, disk caches, network
// fetcher and downsampling.
package com.facebook.imagepipeline.core;

import android.content.Context;
import android.graphics.Bitmap;

import com.facebook.cache.disk.DiskCacheConfig;
import com.facebook.common.internal.Supplier;
import com.facebook.imagepipeline.backends.okhttp3.OkHttpNetworkFetcher;
import com.facebook.imagepipeline.cache.MemoryCacheParams;
import com.facebook.imagepipeline.producers.BaseNetworkFetcher;

import okhttp3.OkHttpClient;

public class ImagePipelineConfig {
    final Bitmap.Config bitmapConfig;
    final int memoryCacheSize;
    final DiskCacheConfig mainDiskCache;
    final DiskCacheConfig smallDiskCache;
    final BaseNetworkFetcher networkFetcher;
    final boolean downsample;
    final boolean resizeNetworkImages;

    private ImagePipelineConfig(Builder b) {
        bitmapConfig = b.bitmapConfig;
        MemoryCacheParams params = b.memoryParams == null ? null : (MemoryCacheParams) b.memoryParams.get();
        memoryCacheSize = params != null ? params.maxCacheSize : (int) (Runtime.getRuntime().maxMemory() / 8);
        mainDiskCache = b.mainDiskCache != null ? b.mainDiskCache : DiskCacheConfig.newBuilder(b.context).build();
        smallDiskCache = b.smallDiskCache != null ? b.smallDiskCache : mainDiskCache;
        // With no fetcher set, this stub builds an OkHttp fetcher on a fresh OkHttpClient, unlike
        // Fresco, whose default is its HttpUrlConnectionNetworkFetcher.
        networkFetcher = b.networkFetcher != null ? b.networkFetcher : new OkHttpNetworkFetcher(new OkHttpClient());
        downsample = b.downsample;
        resizeNetworkImages = b.resizeNetworkImages;
    }

    public static Builder newBuilder(Context context) {
        return new Builder(context);
    }

    public static class Builder {
        private final Context context;
        private Bitmap.Config bitmapConfig = Bitmap.Config.ARGB_8888;
        private Supplier memoryParams;
        private DiskCacheConfig mainDiskCache;
        private DiskCacheConfig smallDiskCache;
        private BaseNetworkFetcher networkFetcher;
        private boolean downsample;
        private boolean resizeNetworkImages;

        Builder(Context context) {
            this.context = context.getApplicationContext();
        }

        public Builder setBitmapsConfig(Bitmap.Config config) {
            bitmapConfig = config;
            return this;
        }

        public Builder setBitmapMemoryCacheParamsSupplier(Supplier supplier) {
            memoryParams = supplier;
            return this;
        }

        public Builder setMainDiskCacheConfig(DiskCacheConfig config) {
            mainDiskCache = config;
            return this;
        }

        public Builder setSmallImageDiskCacheConfig(DiskCacheConfig config) {
            smallDiskCache = config;
            return this;
        }

        public Builder setNetworkFetcher(BaseNetworkFetcher fetcher) {
            networkFetcher = fetcher;
            return this;
        }

        /** The no-op registry asks nothing of the pipeline. */
        public Builder setMemoryTrimmableRegistry(com.facebook.common.memory.NoOpMemoryTrimmableRegistry registry) {
            // The registry is dropped in this stub, while Fresco keeps it on the config for the
            // pipeline's trim callbacks.
            return this;
        }

        public Builder setDownsampleEnabled(boolean downsampleEnabled) {
            downsample = downsampleEnabled;
            return this;
        }

        public Builder setResizeAndRotateEnabledForNetwork(boolean resizeAndRotateEnabledForNetwork) {
            resizeNetworkImages = resizeAndRotateEnabledForNetwork;
            return this;
        }

        public ImagePipelineConfig build() {
            return new ImagePipelineConfig(this);
        }
    }
}
