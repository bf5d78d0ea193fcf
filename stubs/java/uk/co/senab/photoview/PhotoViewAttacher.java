// Stand-in for PhotoView's PhotoViewAttacher; only its nested OnViewTapListener is used, and PhotoView does the
// attaching itself.
package uk.co.senab.photoview;

import android.view.View;

public final class PhotoViewAttacher {
    private PhotoViewAttacher() {
    }

    public interface OnViewTapListener {
        void onViewTap(View view, float x, float y);
    }
}
