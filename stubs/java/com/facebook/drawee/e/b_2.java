// Stand-in for Fresco's GenericDraweeHierarchyBuilder under its obfuscated name com.facebook.drawee.e.b_2:
// d(Drawable)=setProgressBarImage, s()=build.
package com.facebook.drawee.e;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;

public class b_2 {
    private Drawable progressBar;

    public b_2(Resources resources) {
    }

    public b_2 d(Drawable drawable) {
        progressBar = drawable;
        return this;
    }

    public a_2 s() {
        return new a_2(progressBar);
    }
}
