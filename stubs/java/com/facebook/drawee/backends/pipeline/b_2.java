// Stand-in for Fresco's entry point under its obfuscated name b_2: a()=newDraweeControllerBuilder, c()=getImagePipeline.
package com.facebook.drawee.backends.pipeline;

public class b_2 extends Fresco {
    public static d_2 a() {
        return (d_2) Fresco.a();
    }
}
