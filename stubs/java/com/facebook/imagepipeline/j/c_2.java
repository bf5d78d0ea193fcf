// Stand-in for Fresco's CloseableStaticBitmap under its obfuscated name com.facebook.imagepipeline.j.c_2:
// a decoded bitmap; a()=getUnderlyingBitmap.
package com.facebook.imagepipeline.j;

import android.graphics.Bitmap;

public class c_2 extends b_2 {
    private final Bitmap bitmap;

    public c_2(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public Bitmap a() {
        return bitmap;
    }

    @Override
    public int getWidth() {
        return bitmap.getWidth();
    }

    @Override
    public int getHeight() {
        return bitmap.getHeight();
    }
}
