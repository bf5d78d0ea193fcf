// Stand-in for Fresco's ImageInfo: what controller listeners learn of the image they were given.
package com.facebook.imagepipeline.image;

public interface ImageInfo {
    int getWidth();

    int getHeight();
}
