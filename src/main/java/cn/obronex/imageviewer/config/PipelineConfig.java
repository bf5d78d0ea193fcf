/*
 * Assembles the Fresco ImagePipelineConfig: a bitmap memory cache sized from the heap limit,
 * RGB_565 decoding with downsampling, and an OkHttp network fetcher built on the shared
 * HttpClientManager client. There are two disk caches: small images go under the app cache
 * directory and the main cache goes in a folder at the external storage root. Each is capped at
 * 200 MB, cut to 150 MB on low disk space and 100 MB on very low. createConfig only builds and
 * returns the config and does not itself initialize Fresco.
 */
package cn.obronex.imageviewer.config;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;

import com.facebook.cache.disk.DiskCacheConfig;
import com.facebook.common.internal.Supplier;
import com.facebook.imagepipeline.cache.MemoryCacheParams;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.producers.NetworkFetcher;
import com.facebook.imagepipeline.producers.ProducerContext;
import com.facebook.imagepipeline.producers.FetchState;

import cn.obronex.imageviewer.network.HttpClientManager;

/**
 * 描述：配置            <br>
 */
public class PipelineConfig {

    /**
     * Both constants are fixed when the class loads; a 256 MB heap limit gives a 25.6 MB bitmap
     * cache and a 12.8 MB eviction queue.
     */
    private static final int MAX_MEMORY_CACHE_SIZE = (int)Runtime.getRuntime().maxMemory();
    private static final int MEMORY_CACHE_SIZE = MAX_MEMORY_CACHE_SIZE/10;
    public final static ImagePipelineConfig createConfig(Context context){

        // Byte size is the only real limit: entry counts and single-image size are set to
        // Integer.MAX_VALUE, and up to half the cache size may wait in the eviction queue.
        final MemoryCacheParams memoryCacheParams =
                new MemoryCacheParams(
                        MEMORY_CACHE_SIZE, // 内存缓存中总图片的最大大小,以字节为单位。
                        Integer.MAX_VALUE,        // 内存缓存中图片的最大数量。
                        MEMORY_CACHE_SIZE/2, // 内存缓存中准备清除但尚未被删除的总图片的最大大小,以字节为单位。
                        Integer.MAX_VALUE,        // 内存缓存中准备清除的总图片的最大数量。
                        Integer.MAX_VALUE);       // 内存缓存中单个图片的最大大小。

        // Returns the same params object on every get, so the limits stay fixed once created.
        Supplier memoryParamsSupplier
                = new  Supplier() {
            public MemoryCacheParams getMemoryCacheParams() {
                return memoryCacheParams;
            }

            @Override
            public Object get() {
                return getMemoryCacheParams();
            }
        };

        /* 图片磁盘缓存 */
        /* 小图片磁盘缓存 */
        DiskCacheConfig diskSmallCacheConfig = DiskCacheConfig.newBuilder(context)
                .setBaseDirectoryPath(context.getApplicationContext().getCacheDir())
                .setBaseDirectoryName("ImagePipelineCacheSmall")//文件夹名
                .setMaxCacheSize(200L * 1024 * 1024)//默认缓存的最大大小。
                .setMaxCacheSizeOnLowDiskSpace(150L * 1024 * 1024)
                .setMaxCacheSizeOnVeryLowDiskSpace(100L * 1024 * 1024)
                .setDiskTrimmableRegistry(com.facebook.common.disk.NoOpDiskTrimmableRegistry.getInstance())
                .build();

        /* 默认磁盘缓存 */
        DiskCacheConfig diskDefaultCacheConfig = DiskCacheConfig.newBuilder(context)
                .setBaseDirectoryPath(Environment.getExternalStorageDirectory().getAbsoluteFile())
                .setBaseDirectoryName("ImagePipelineCacheDefault")   //文件夹名
                .setMaxCacheSize(200L * 1024 * 1024)      //默认缓存的最大大小。
                .setMaxCacheSizeOnLowDiskSpace(150L * 1024 * 1024)
                .setMaxCacheSizeOnVeryLowDiskSpace(100L * 1024 * 1024)
                .setDiskTrimmableRegistry(com.facebook.common.disk.NoOpDiskTrimmableRegistry.getInstance())
                .build();

        // 图片加载配置
        ImagePipelineConfig.Builder config = ImagePipelineConfig.newBuilder(context)
                .setBitmapsConfig(Bitmap.Config.RGB_565)   // Bitmap类型
                .setBitmapMemoryCacheParamsSupplier(memoryParamsSupplier)
                .setSmallImageDiskCacheConfig(diskSmallCacheConfig)  //小图片配置
                .setMainDiskCacheConfig(diskDefaultCacheConfig)
                .setNetworkFetcher(new com.facebook.imagepipeline.producers.BaseNetworkFetcher() {

                    // The builder keeps only the last fetcher set, so the OkHttp fetcher set next
                    // in the chain replaces this one.
                    @Override
                    public FetchState createFetchState(com.facebook.imagepipeline.producers.Consumer producer, ProducerContext producerContext) {
                        return null;
                    }

                    @Override
                    public void fetch(FetchState encodedImage, NetworkFetcher.Callback consumerContext) {

                    }
                })
                .setNetworkFetcher(new com.facebook.imagepipeline.backends.okhttp3.OkHttpNetworkFetcher(HttpClientManager.getInstance(context).getClient()))
                .setMemoryTrimmableRegistry(com.facebook.common.memory.NoOpMemoryTrimmableRegistry.getInstance())
                .setDownsampleEnabled(true)
                .setResizeAndRotateEnabledForNetwork(true);

        com.facebook.common.memory.NoOpMemoryTrimmableRegistry.getInstance()
                .registerMemoryTrimmable(new com.facebook.common.memory.MemoryTrimmable() {});

        return config.build();
    }

}
