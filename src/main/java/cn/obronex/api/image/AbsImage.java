/*
 * Holds an image's URI plus width, height, byte size and aspect ratio, each starting at -1 until a
 * setter fills it, while subclasses add only the type code. Setting width or height recomputes the
 * ratio once both are positive, so the two setters can run in either order.
 */
package cn.obronex.api.image;

import android.net.Uri;

public abstract class AbsImage implements Image {
    private final Uri uri;
    private int width = -1, height = -1;
    private long size = -1;
    /**
     * Width divided by height, -1 until known; a later setWidth or setHeight with both dimensions
     * positive overwrites any value given through setRatio.
     */
    private float ratio = -1;

    protected AbsImage(Uri uri) {
        this.uri = uri;
    }

    @Override
    public Uri getUri() {
        return uri;
    }

    public void setRatio(float ratio) {
        this.ratio = ratio;
    }

    public void setWidth(int width) {
        this.width = width;
        if (this.width > 0 && this.height > 0) {
            // Example: width 1920 with height 1080 gives 1920 / 1080 ≈ 1.78; the float cast keeps
            // the fraction that int division would drop.
            this.ratio = (float) this.width / this.height;
        }
    }

    public void setSize(long size) {
        this.size = size;
    }

    @Override
    public int getWidth() {
        return width;
    }

    public void setHeight(int height) {
        this.height = height;
        if (this.width > 0 && this.height > 0) {
            this.ratio = (float) this.width / this.height;
        }
    }

    @Override
    public int getHeight() {
        return height;
    }

    @Override
    public long getSize() {
        return size;
    }

    @Override
    public float getRatio() {
        return ratio;
    }

    @Override
    public String toString() {
        return "AbsImage{" +
                "mUri=" + uri +
                ", mWidth=" + width +
                ", mHeight=" + height +
                ", mSize='" + size + '\'' +
                '}';
    }
}
