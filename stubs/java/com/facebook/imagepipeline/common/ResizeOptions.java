// Stand-in for Fresco's ResizeOptions: the size a decoded image is wanted at (it is downsampled towards it).
package com.facebook.imagepipeline.common;

public class ResizeOptions {
    public final int width;
    public final int height;

    public ResizeOptions(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
