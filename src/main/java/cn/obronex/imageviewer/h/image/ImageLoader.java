/*
 * Declares one load method that fetches a Bitmap for a URI and reports through FrescoImageLoader's
 * callback interface.
 */
package cn.obronex.imageviewer.h.image;

import android.graphics.Bitmap;
import android.net.Uri;

public interface ImageLoader {

    void load(Uri uri, FrescoImageLoader.ImageLoadCallback<Bitmap> callback);
}
