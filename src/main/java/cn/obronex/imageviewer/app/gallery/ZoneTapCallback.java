/*
 * Receives one call per tap, naming the screen zone it fell in.
 */
package cn.obronex.imageviewer.app.gallery;

import android.view.View;

interface ZoneTapCallback {
    void onLeftTap();
    void onCenterTap(View view);
    void onRightTap();
    void onBackTap();
    void onVrTap();
}
