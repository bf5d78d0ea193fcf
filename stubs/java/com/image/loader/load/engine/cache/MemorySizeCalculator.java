// Stand-in for the image loader's MemorySizeCalculator (Glide's, renamed): sizes the memory cache and bitmap pool
// from the screen (two and four screens of ARGB_8888 pixels) and the array pool at 4 MB, all within 40% of the
// app's memory class.
package com.image.loader.load.engine.cache;

import android.app.ActivityManager;
import android.content.Context;
import android.util.DisplayMetrics;

public final class MemorySizeCalculator {
    private final int memoryCacheSize;
    private final int bitmapPoolSize;
    private final int arrayPoolSize;

    private MemorySizeCalculator(Context context) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        int limit = (int) (activityManager.getMemoryClass() * 1024L * 1024 * 2 / 5);
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        int screen = metrics.widthPixels * metrics.heightPixels * 4;
        arrayPoolSize = Math.min(4 * 1024 * 1024, limit / 2);
        int rest = limit - arrayPoolSize;
        memoryCacheSize = Math.min(2 * screen, rest / 3);
        bitmapPoolSize = Math.min(4 * screen, rest - memoryCacheSize);
    }

    public int getMemoryCacheSize() {
        return memoryCacheSize;
    }

    public int getBitmapPoolSize() {
        return bitmapPoolSize;
    }

    public int getArrayPoolSize() {
        return arrayPoolSize;
    }

    public static final class Builder {
        private final Context context;

        public Builder(Context context) {
            this.context = context;
        }

        public MemorySizeCalculator build() {
            return new MemorySizeCalculator(context);
        }
    }
}
