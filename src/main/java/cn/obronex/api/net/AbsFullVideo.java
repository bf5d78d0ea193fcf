/*
 * Base for a playable item made of one or more Video parts, holding the parts array and summary
 * fields that subclasses fill in their constructors. It exposes them read-only through getters;
 * size has no getter here and shows only in toString.
 */
package cn.obronex.api.net;

import java.util.Arrays;

public abstract class AbsFullVideo implements FullVideo {
    protected Video[] videos;
    protected long duration;
    protected long size;
    protected int width;
    protected int height;
    protected int quality;
    protected int videoType;
    protected String identification;

    @Override
    public String getIdentification() {
        return identification;
    }

    @Override
    public Video[] getVideos() {
        // Returns the stored array itself, so changes a caller makes to its elements are seen by
        // this object.
        return videos;
    }

    public long getDuration() {
        return duration;
    }

    @Override
    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    @Override
    public int getQuality() {
        return quality;
    }

    @Override
    public int getVideoType() {
        return videoType;
    }

    @Override
    public String toString() {
        return "AbsFullVideo{" +
                "mVideo=" + Arrays.toString(videos) +
                ", mDuration=" + duration +
                ", mSize=" + size +
                ", mWidth=" + width +
                ", mHeight=" + height +
                ", mVideoQuality=" + quality +
                ", mVideoType=" + videoType +
                ", mVideoIdentification='" + identification + '\'' +
                '}';
    }
}
