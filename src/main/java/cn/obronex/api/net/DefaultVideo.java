/*
 * Video with the fixed type code 1000; getQuality derives quality from width and height when none
 * was set and stores the result for later calls.
 */
package cn.obronex.api.net;

import android.net.Uri;

public final class DefaultVideo extends AbsVideo {

    public DefaultVideo(Uri uri) {
        super(uri);
    }

    @Override
    public int getVideoType() {
        return 1000;
    }

    @Override
    public int getQuality() {
        if (quality == -1) {
            quality = VideoUtil.getQualityForSize(width, height);
        }
        return quality;
    }
}
