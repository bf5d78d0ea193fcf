// Stand-in for Fresco's GenericDraweeHierarchyBuilder: only the progress bar image is set.
package com.facebook.drawee.generic;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;

public class GenericDraweeHierarchyBuilder {
    private Drawable progressBar;

    /**
     * Unused here; Fresco resolves drawable ids through it.
     */
    public GenericDraweeHierarchyBuilder(Resources resources) {
    }

    public GenericDraweeHierarchyBuilder setProgressBarImage(Drawable drawable) {
        progressBar = drawable;
        return this;
    }

    public GenericDraweeHierarchy build() {
        return new GenericDraweeHierarchy(progressBar);
    }
}
