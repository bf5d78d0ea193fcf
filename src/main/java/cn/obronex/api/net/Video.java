/*
 * Read-only view of one video stream: duration, size, URI, dimensions, type code and quality code.
 */
package cn.obronex.api.net;

import android.net.Uri;

public interface Video {

    long getDuration();

    long getSize();

    Uri getUri();

    int getWidth();

    int getHeight();

    int getVideoType();

    int getQuality();
}
