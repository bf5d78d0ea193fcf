/*
 * Holds the display mode of a show's video: a numeric video type and a flip flag, read from and
 * written back to a "prefix:json" meta string. parse reads the prefixes pano_video and 3d_video
 * and maps their JSON fields to the numeric codes. toExtraString builds the same form from a code,
 * so for codes 1001 to 1007 a parsed value written back gives a string that parses to the same
 * code.
 */
package cn.obronex.imageviewer.remote;

import org.json.JSONException;
import org.json.JSONObject;

// video types: 1000 normal, 1001/1002 3D left-right/up-down, 1003-1005 panorama normal/3D left-right/3D up-down,
// 1006/1007 compressed 3D up-down/left-right
public class ShowExtra {

    /**
     * -1 until set; a successful parse sets a code from 1000 to 1007, and the fetchers receive -1
     * when an episode has no meta.
     */
    private int videoType = -1;

    // 3d flip status
    private boolean flip;

    /**
     * Returns null for null or empty text, text without a colon, an unknown prefix, invalid JSON
     * or a missing required key.
     */
    public static ShowExtra parse(String extra) {
        if (extra == null || extra.isEmpty()) {
            return null;
        }

        // Limit 2 splits only at the first colon, so colons inside the JSON stay in pair[1]. For
        // example, pano_video:{"type":"3D_LR"} gives the prefix pano_video and code 1004.
        String[] pair = extra.split(":", 2);
        if (pair.length < 2) {
            return null;
        }
        switch (pair[0]) {
            case "pano_video":
                try {
                    JSONObject json = new JSONObject(pair[1]);
                    // Any type value other than the three listed leaves 1000, and flip stays false
                    // for panoramas.
                    int type = 1000;
                    switch (json.getString("type")) {
                        case "normal":
                            type = 1003;
                            break;
                        case "3D_LR":
                            type = 1004;
                            break;
                        case "3D_UD":
                            type = 1005;
                            break;
                    }
                    ShowExtra showExtra = new ShowExtra();
                    showExtra.setVideoType(type);
                    return showExtra;
                } catch (JSONException e) {
                    e.printStackTrace();
                    return null;
                }
            case "3d_video":
                try {
                    JSONObject json = new JSONObject(pair[1]);
                    // Both booleans are read with getBoolean, so a reply missing either key throws
                    // and parse returns null.
                    boolean compressed = json.getBoolean("compressed");
                    boolean flip = json.getBoolean("flip");
                    int type = -1;
                    switch (json.getString("type")) {
                        case "LR":
                            type = 0;
                            break;
                        case "UD":
                            type = 1;
                            break;
                    }
                    // Traced: compressed true with type LR gives 0, then 1007; compressed false
                    // with UD gives 1, then 1002; an unknown type stays -1 and falls back to 1000.
                    int realType = 1000;
                    switch (type) {
                        case 0:
                            realType = compressed
                                    ? 1007
                                    : 1001;
                            break;
                        case 1:
                            realType = compressed
                                    ? 1006
                                    : 1002;
                            break;
                    }
                    ShowExtra showExtra = new ShowExtra();
                    showExtra.setVideoType(realType);
                    showExtra.setFlip(flip);
                    return showExtra;
                } catch (JSONException e) {
                    e.printStackTrace();
                    return null;
                }
        }
        return null;
    }

    public int getVideoType() {
        return videoType;
    }

    public void setVideoType(int videoType) {
        this.videoType = videoType;
    }

    public void setFlip(boolean flip) {
        this.flip = flip;
    }

    public boolean isFlip() {
        return flip;
    }

    /**
     * Inverse of parse for codes 1001 to 1007: each yields the prefix and JSON that parse maps
     * back to it. For example, 1006 with flip true gives 3d_video with compressed true, type UD
     * and flip true. Panorama strings carry no flip, and codes -1 and 1000 return null.
     */
    public String toExtraString() {
        String content = null;
        switch (videoType) {
            case 1001:
                content = String.format("3d_video:{\"compressed\":%s,\"type\":\"%s\",\"flip\":%s}", false, "LR", isFlip());
                break;
            case 1002:
                content = String.format("3d_video:{\"compressed\":%s,\"type\":\"%s\",\"flip\":%s}", false, "UD", isFlip());
                break;
            case 1006:
                content = String.format("3d_video:{\"compressed\":%s,\"type\":\"%s\",\"flip\":%s}", true, "UD", isFlip());
                break;
            case 1007:
                content = String.format("3d_video:{\"compressed\":%s,\"type\":\"%s\",\"flip\":%s}", true, "LR", isFlip());
                break;
            case 1004:
                content = String.format("pano_video:{\"type\":\"%s\"}", "3D_LR");
                break;
            case 1005:
                content = String.format("pano_video:{\"type\":\"%s\"}", "3D_UD");
                break;
            case 1003:
                content = String.format("pano_video:{\"type\":\"%s\"}", "normal");
                break;
        }
        return content;
    }

    @Override
    public String toString() {
        return "ShowExtra{" +
                "mVideoType=" + videoType +
                ", mFlip=" + flip +
                '}';
    }
}
