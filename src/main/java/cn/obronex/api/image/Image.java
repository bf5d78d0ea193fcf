/*
 * Read-only view of an image: its URI, dimensions, byte size, aspect ratio and a numeric type
 * code.
 */
package cn.obronex.api.image;

import android.net.Uri;

public interface Image {
    Uri getUri();

    int getWidth();

    int getHeight();

    long getSize();

    float getRatio();

    int getType();
}
