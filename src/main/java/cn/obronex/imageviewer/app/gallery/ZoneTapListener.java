/*
 * Turns touches into zone calls. onTouch keeps the down X and treats an up with a small horizontal
 * move as a tap, while onViewTap takes taps the photo view has already recognised. Both reach
 * handleTap, which tests the zones in a fixed order.
 */
package cn.obronex.imageviewer.app.gallery;

import android.view.MotionEvent;
import android.view.View;

import com.zhy.autolayout.utils.AutoUtils;

import cn.obronex.imageviewer.config.DeviceUtils;
import cn.obronex.storage.Logger;

/**
 * Maps a tap position to one of five screen zones and forwards it to the callback. Taps arrive
 * either through onTouch or through onViewTap().
 */
class ZoneTapListener implements View.OnTouchListener, uk.co.senab.photoview.PhotoViewAttacher.OnViewTapListener {
    private ZoneTapCallback callback;

    private float downX;
    ZoneTapListener(ZoneTapCallback callback) {
        this.callback = callback;

    }

    private void dispatchTap(View view, float x, float y) {
        this.handleTap(view, x, y);
    }
    private void handleTap(View view, float x, float y) {
        Logger.debug("x:" + x + " y:" + y);
        // Sizes are scaled through AutoUtils and tested in order, and the first match wins.
        // Example in those units: (100, 50) is back, (100, 500) is left, (600, 500) is right, a
        // point within 70 of (360, 1210) is the VR circle, and anything else, such as (600, 50) or
        // (300, 500), is center.
        if (x < AutoUtils.getPercentWidthSize(180) && y < AutoUtils.getPercentHeightSize(145)) {
            // Back Button
            this.callback.onBackTap();
        } else
        if (x < AutoUtils.getPercentWidthSize(180) && y < AutoUtils.getPercentHeightSize(1095)) {
            this.callback.onLeftTap();
        } else
        if (x > AutoUtils.getPercentWidthSize(540) && y > AutoUtils.getPercentHeightSize(145) && y < AutoUtils.getPercentHeightSize(1095)) {
            this.callback.onRightTap();
        } else
        if (Math.pow(x - AutoUtils.getPercentWidthSize(360), 2) + Math.pow(y - AutoUtils.getPercentHeightSize(1210), 2) <= Math.pow(AutoUtils.getPercentWidthSize(70), 2)) {
            Logger.debug("vr circle");
            this.callback.onVrTap();
        } else
        {
            this.callback.onCenterTap(view);
        }
    }
    @Override
    public void onViewTap(View view, float x, float y) {
        if (this.callback != null) {
            dispatchTap(view, x, y);
        }
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        if (this.callback != null) {
            // Action 0 is ACTION_DOWN and 1 is ACTION_UP. On a 1080-pixel-wide screen the up must
            // land within 216 pixels of the down X, and vertical movement is not checked.
            if (event.getAction() == 0) {

                this.downX = event.getX();
                Logger.debug("down： " + downX);
            }
            if (event.getAction() == 1) {
                float x = event.getX();
                float y = event.getY();
                Logger.debug("up: " + x);
                // only a short horizontal move counts as a tap
                if (Math.abs(x - this.downX) < DeviceUtils.getScreenWidth() / 5)
                    dispatchTap(view, x, y);
            }
            // Every event is consumed while a callback is set, so the overlays never pass touches
            // on.
            return true;
        }
        return false;
    }
}
