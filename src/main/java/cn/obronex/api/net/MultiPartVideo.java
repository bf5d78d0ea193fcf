/*
 * Combines several Video parts into one full video. Duration and size are summed across all parts,
 * while dimensions, quality and type come from the first part.
 */
package cn.obronex.api.net;

public class MultiPartVideo extends AbsFullVideo {

    public MultiPartVideo(Video[] videos, String id) {
        this.videos = videos;
        long duration = 0, size = 0;
        for (Video video : this.videos) {
            long partDuration = video.getDuration(), partSize = video.getSize();
            // Once any part reports -1 the total stays -1; example: durations 1000, -1 and 500
            // give running totals of 1000, then -1, then -1.
            duration = duration < 0 || partDuration < 0 ? -1 : duration + partDuration;
            size = size < 0 || partSize < 0 ? -1 : size + partSize;
        }
        this.duration = duration;
        this.size = size;
        // An empty array leaves both totals at 0 and the first-part fields at their Java defaults.
        if (videos.length > 0) {
            Video video = videos[0];
            this.width = video.getWidth();
            this.height = video.getHeight();
            this.quality = video.getQuality();
            this.videoType = video.getVideoType();
        }
        if (id == null) {
            if (this.videos != null && this.videos.length > 0) {
                identification = this.videos[0].getUri().toString();
            }
        } else {
            identification = id;
        }
    }
}
