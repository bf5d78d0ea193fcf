/*
 * Keeps decoded preview bitmaps in memory under string keys, evicting the least recently used ones
 * once their total byte size passes a tenth of the VM heap limit. One shared instance, created on
 * the first getInstance call, is reused after that, and put logs each key it stores.
 */
package cn.obronex.imageviewer.config;

import android.graphics.Bitmap;
import android.os.Build;
import android.util.LruCache;

import cn.obronex.storage.Logger;

/**
 * 一级缓存，提供预览
 */
public class BitmapCache {

    private LruCache<String, Bitmap> lruCache;
    private static BitmapCache instance;

    private BitmapCache() {

        // The budget is counted in bytes, because sizeOf returns each bitmap's byte size; a 256 MB
        // heap limit gives about 25.6 MB.
        lruCache = new LruCache<String, Bitmap>((int)(Runtime.getRuntime().maxMemory()/10)) {
            /**
             * 按位图占用的字节数计算条目大小
             */
            protected int byteSize(String key, Bitmap value) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    return value.getAllocationByteCount();
                }
                return value.getByteCount();
            }

            @Override
            protected int sizeOf(String key, Bitmap value) {
                return byteSize(key, value);
            }
        };
    }
    public static BitmapCache getInstance(){
        if(instance == null){
            instance = new BitmapCache();
        }
        return instance;
    }

    public Bitmap get(String key){
        return lruCache.get(key);
    }

    public void put(String url, Bitmap bitmap){
        lruCache.put(url, bitmap);
        Logger.debug("put preview:"+url);
    }
}
