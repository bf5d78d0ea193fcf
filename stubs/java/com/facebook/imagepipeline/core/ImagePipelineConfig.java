// Stand-in for Fresco's ImagePipelineConfig and its builder: a(Context)=newBuilder; builder a(Bitmap.Config)=
// setBitmapsConfig, a(Supplier)=setBitmapMemoryCacheParamsSupplier, a/b(DiskCacheConfig)=setMain/SmallImageDiskCacheConfig,
// a(network fetcher)=setNetworkFetcher, a(registry)=setMemoryTrimmableRegistry, a(boolean)=setDownsampleEnabled,
// b(boolean)=setResizeAndRotateEnabledForNetwork, a()=build.
package com.facebook.imagepipeline.core;

import android.content.Context;
import android.graphics.Bitmap;

import com.facebook.cache.disk.DiskCacheConfig;
import com.facebook.common.internal.Supplier;
import com.facebook.imagepipeline.cache.MemoryCacheParams;
import com.facebook.imagepipeline.m.c_2;

import okhttp3.OkHttpClient;

public class ImagePipelineConfig {
    final Bitmap.Config bitmapConfig;
    final int memoryCacheSize;
    final DiskCacheConfig mainDiskCache;
    final DiskCacheConfig smallDiskCache;
    final c_2 networkFetcher;
    final boolean downsample;
    final boolean resizeNetworkImages;

    private ImagePipelineConfig(Builder b) {
        bitmapConfig = b.bitmapConfig;
        MemoryCacheParams params = b.memoryParams == null ? null : (MemoryCacheParams) b.memoryParams.b();
        memoryCacheSize = params != null ? params.maxCacheSize : (int) (Runtime.getRuntime().maxMemory() / 8);
        mainDiskCache = b.mainDiskCache != null ? b.mainDiskCache : DiskCacheConfig.a(b.context).a();
        smallDiskCache = b.smallDiskCache != null ? b.smallDiskCache : mainDiskCache;
        networkFetcher = b.networkFetcher != null ? b.networkFetcher : new com.facebook.imagepipeline.b.a.a_2(new OkHttpClient());
        downsample = b.downsample;
        resizeNetworkImages = b.resizeNetworkImages;
    }

    public static Builder a(Context context) {
        return new Builder(context);
    }

    public static class Builder {
        private final Context context;
        private Bitmap.Config bitmapConfig = Bitmap.Config.ARGB_8888;
        private Supplier memoryParams;
        private DiskCacheConfig mainDiskCache;
        private DiskCacheConfig smallDiskCache;
        private c_2 networkFetcher;
        private boolean downsample;
        private boolean resizeNetworkImages;

        Builder(Context context) {
            this.context = context.getApplicationContext();
        }

        public Builder a(Bitmap.Config config) {
            bitmapConfig = config;
            return this;
        }

        public Builder a(Supplier supplier) {
            memoryParams = supplier;
            return this;
        }

        public Builder a(DiskCacheConfig config) {
            mainDiskCache = config;
            return this;
        }

        public Builder b(DiskCacheConfig config) {
            smallDiskCache = config;
            return this;
        }

        public Builder a(c_2 fetcher) {
            networkFetcher = fetcher;
            return this;
        }

        /** The no-op registry asks nothing of the pipeline. */
        public Builder a(com.facebook.common.g.d_2 registry) {
            return this;
        }

        public Builder a(boolean downsampleEnabled) {
            downsample = downsampleEnabled;
            return this;
        }

        public Builder b(boolean resizeAndRotateEnabledForNetwork) {
            resizeNetworkImages = resizeAndRotateEnabledForNetwork;
            return this;
        }

        public ImagePipelineConfig a() {
            return new ImagePipelineConfig(this);
        }
    }
}
