/*
 * Shared helpers for the video classes: one maps frame dimensions to a quality code, the other
 * builds a concrete Video from a numeric code. create sends 1001, 1002, 1006 and 1007 to
 * FlaggedVideo and 1003 to 1005 to SizedVideo. Code 1000 and all unknown codes go to DefaultVideo,
 * so create never returns null.
 */
package cn.obronex.api.net;

import android.net.Uri;

public class VideoUtil {

    // Maps the larger frame dimension to a quality code, -1 when unknown
    public static int getQualityForSize(int width, int height) {
        // Using the larger side makes portrait and landscape frames of the same size rank alike;
        // example: 1080 x 1920 gives 1920, which is below 2048 and maps to 1114. Each band's upper
        // bound is exclusive, so exactly 240 maps to 1111.
        int size = Math.max(width, height);
        if (size <= 0) {
            return -1;
        } else if (size < 240) {
            return 1110;
        } else if (size < 600) {
            return 1111;
        } else if (size < 900) {
            return 1112;
        } else if (size < 1400) {
            return 1113;
        } else if (size < 2048) {
            return 1114;
        } else if (size < 4096) {
            return 1115;
        } else {
            return 1116;
        }
    }

    public static Video create(Uri uri, int code) {
        AbsVideo result;
        switch (code) {
            case 1000:
                result = new DefaultVideo(uri);
                break;
            case 1001:
                result = new FlaggedVideo(uri, 1001);
                break;
            case 1002:
                result = new FlaggedVideo(uri, 1002);
                break;
            case 1003:
                result = new SizedVideo(uri, 1003);
                break;
            case 1004:
                result = new SizedVideo(uri, 1004);
                break;
            case 1005:
                result = new SizedVideo(uri, 1005);
                break;
            case 1006:
                result = new FlaggedVideo(uri, 1006);
                break;
            case 1007:
                result = new FlaggedVideo(uri, 1007);
                break;
            default:
                result = new DefaultVideo(uri);
        }
        return result;
    }

}
