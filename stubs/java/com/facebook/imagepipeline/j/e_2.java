// Stand-in for Fresco's ImageInfo under its obfuscated name com.facebook.imagepipeline.j.e_2.
package com.facebook.imagepipeline.j;

public interface e_2 extends com.facebook.imagepipeline.image.ImageInfo {
}
