package cn.obronex.imageviewer.config;

import android.net.Uri;

public class UriUtils {

    /**
     * The image loader's address of a drawable of this app, e.g. res:/2130837504.
     */
    public static Uri getDrawableUri(int resId) {
        return new Uri.Builder().scheme("res").path(String.valueOf(resId)).build();
    }
}
