/*
 * Video whose type code is the code passed in when that code is 1003, 1004 or 1005, and other
 * codes leave it at 0. Its getQuality works like DefaultVideo's: a missing quality is derived from
 * the full width and height and then stored in the protected field.
 */
package cn.obronex.api.net;

import android.net.Uri;

public final class SizedVideo extends AbsVideo {
    private int code;
    private int videoType;

    public SizedVideo(Uri uri, int code) {
        super(uri);
        this.code = code;
        switch (code) {
            case 1003:
                videoType = 1003;
                break;
            case 1004:
                videoType = 1004;
                break;
            case 1005:
                videoType = 1005;
                break;
            default:
                break;
        }
    }

    @Override
    public int getVideoType() {
        return videoType;
    }

    @Override
    public int getQuality() {
        if (quality == -1) {
            quality = VideoUtil.getQualityForSize(width, height);
        }
        return quality;
    }
}
