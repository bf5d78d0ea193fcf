/*
 * Presents one Video as a full video by copying its duration, size, dimensions, quality and type
 * once at construction. Later changes to the part do not reach these copied fields, although
 * getUri still reads the part directly.
 */
package cn.obronex.api.net;

import android.net.Uri;

public class FullVideoWrapper extends AbsFullVideo {
    private Video video;

    public FullVideoWrapper(Video video, String id) {
        this.video = video;
        this.videos = new Video[]{video};
        duration = video.getDuration();
        size = video.getSize();
        width = video.getWidth();
        height = video.getHeight();
        quality = video.getQuality();
        videoType = video.getVideoType();
        // Without an id, the part's URI string serves as the identification.
        if (id == null) {
            identification = video.getUri().toString();
        } else {
            identification = id;
        }
    }

    public Uri getUri() {
        return video.getUri();
    }
}
