/*
 * Video whose type code is the code passed in when that code is 1001, 1002, 1006 or 1007, and
 * other codes leave it at 0. Codes 1006 and 1007 also set the flagged field. Unlike DefaultVideo
 * and SizedVideo, getQuality does not store what it derives, so each call recomputes it from the
 * current dimensions. An enabled flag, false at construction, is kept separately.
 */
package cn.obronex.api.net;

import android.net.Uri;

public final class FlaggedVideo extends AbsVideo {
    private int code;
    private int videoType;
    private boolean flagged;
    private boolean enabled = false;

    public FlaggedVideo(Uri uri, int code) {
        super(uri);
        this.code = code;
        switch (code) {
            case 1001:
                videoType = 1001;
                break;
            case 1002:
                videoType = 1002;
                break;
            case 1006:
                videoType = 1006;
                flagged = true;
                break;
            case 1007:
                videoType = 1007;
                flagged = true;
                break;
            default:
                break;
        }
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    @Override
    public int getVideoType() {
        return videoType;
    }

    @Override
    public int getQuality() {
        int result = -1;
        // A quality given through setQuality takes precedence over anything derived from the
        // dimensions.
        if (quality != -1) {
            result = quality;
        } else {
            // 1001 packs two frames side by side, 1002 one above the other
            switch (code) {
                case 1001:
                    // Example: a 3840 x 1080 frame halves to 1920 x 1080; the larger side 1920
                    // falls in the band from 1400 up to 2048 and maps to 1114.
                    result = VideoUtil.getQualityForSize(width / 2, height);
                    break;
                case 1002:
                    result = VideoUtil.getQualityForSize(width, height / 2);
                    break;
                case 1006:
                    result = VideoUtil.getQualityForSize(width, height);
                    break;
                case 1007:
                    result = VideoUtil.getQualityForSize(width, height);
                    break;
                // Codes outside the four handled ones keep the result at -1.
                default:
                    break;
            }
        }

        return result;
    }

    public boolean isEnabled() {
        return enabled;
    }
}
