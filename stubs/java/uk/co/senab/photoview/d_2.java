// Stand-in for PhotoView's PhotoViewAttacher under its obfuscated name d_2; only its nested f = OnViewTapListener
// (a(view, x, y)=onViewTap) is used, and PhotoView does the attaching itself.
package uk.co.senab.photoview;

import android.view.View;

public final class d_2 {
    private d_2() {
    }

    public interface f {
        void a(View view, float x, float y);
    }
}
