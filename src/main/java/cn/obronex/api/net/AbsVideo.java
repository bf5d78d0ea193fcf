/*
 * Base for a single video stream: a URI plus height, width, duration, size and quality, each -1
 * until a setter supplies it. Subclasses supply the type code and decide how getQuality works.
 * Height, width and quality are protected so subclasses can read the dimensions and store a
 * computed quality.
 */
package cn.obronex.api.net;

import android.net.Uri;

public abstract class AbsVideo implements Video {
    private Uri uri;
    protected int height = -1;
    protected int width = -1;
    private long duration = -1, size = -1;
    /**
     * -1 means not set; the subclasses that compute quality treat -1 as the signal to derive it
     * from the dimensions.
     */
    protected int quality = -1;

    protected AbsVideo(Uri uri) {
        this.uri = uri;
    }

    @Override
    public long getDuration() {
        return duration;
    }

    public void setQuality(int quality) {
        this.quality = quality;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    @Override
    public long getSize() {
        return size;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setSize(long size) {
        this.size = size;
    }

    @Override
    public Uri getUri() {
        return uri;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    @Override
    public int getWidth() {
        return width;
    }

    @Override
    public int getHeight() {
        return height;
    }

    @Override
    public String toString() {
        return "AbsVideo{" +
                "mUri=" + uri +
                ", mHeight=" + height +
                ", mWidth=" + width +
                ", mDuration=" + duration +
                ", mSize=" + size +
                ", mVideoQuality=" + quality +
                '}';
    }
}
