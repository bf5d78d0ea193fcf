/*
 * Read-only view of a complete video: an identification string, its parts, width, quality and type
 * code.
 */
package cn.obronex.api.net;

public interface FullVideo {
    String getIdentification();

    Video[] getVideos();

    int getWidth();

    int getQuality();

    int getVideoType();
}
