// Stand-in for Fresco's ResizeOptions under its obfuscated name com.facebook.imagepipeline.e.e_2.
package com.facebook.imagepipeline.e;

public class e_2 extends com.facebook.imagepipeline.common.ResizeOptions {
    public e_2(int width, int height) {
        super(width, height);
    }
}
