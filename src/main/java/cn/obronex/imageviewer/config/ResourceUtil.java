/*
 * Reads a string resource through the context's resources; an unknown id throws
 * Resources.NotFoundException.
 */
package cn.obronex.imageviewer.config;

import android.content.Context;

public class ResourceUtil {

    public static String getString(Context context, int resId) {
        return context.getResources().getString(resId);
    }
}
