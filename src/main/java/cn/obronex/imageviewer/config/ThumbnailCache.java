/*
 * Makes scaled-down copies of bitmaps and stores them in the shared BitmapCache, so thumbnails and
 * previews use one memory budget and one key space.
 */
package cn.obronex.imageviewer.config;

import android.graphics.Bitmap;
import android.graphics.Matrix;

import cn.obronex.imageviewer.app.gallery.FloatingViewer;

/**
 * 缩略图缓存
 */
public class ThumbnailCache {

    private BitmapCache cache;
    private static final ThumbnailCache instance = new ThumbnailCache(BitmapCache.getInstance());

    private ThumbnailCache(BitmapCache cache) {
        this.cache = cache;
    }

    public static ThumbnailCache getInstance(){
        return instance;
    }

    public Bitmap getThumbnail(String key){
        return cache.get(key);
    }

    public Bitmap createThumbnail(String key, Bitmap bitmap){
        Bitmap thumb = null;
        // Null or recycled input returns null and caches nothing.
        if(bitmap!=null && !bitmap.isRecycled()) {
            Matrix matrix = new Matrix();
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            float percent;
            // The scale makes the longer side half the placeholder height; with a height of 400, a
            // 1200x800 bitmap scales by 1/6 to 200x133.
            if(width>= height){
                percent = 0.5f*FloatingViewer.placeholderHeight/width;
            }else {
                percent = 0.5f*FloatingViewer.placeholderHeight/height;
            }
            matrix.postScale(percent, percent);
            thumb = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, false);
            cache.put(key, thumb);
        }
        return thumb;
    }
}
