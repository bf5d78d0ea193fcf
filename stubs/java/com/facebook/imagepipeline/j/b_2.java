// Stand-in for Fresco's CloseableImage under its obfuscated name com.facebook.imagepipeline.j.b_2.
package com.facebook.imagepipeline.j;

public abstract class b_2 extends com.facebook.imagepipeline.image.CloseableImage implements e_2 {
}
