// Stand-in for the Google VR SDK's VrPanoramaView: an ImageView-like view that shows the bitmap it is given
// (flat, no sphere or stereo), reports load success to its listener and a tap as a click; the buttons and
// display mode are kept as state.
package com.google.vr.sdk.widgets.pano;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;
import android.widget.ImageView;

public class VrPanoramaView extends FrameLayout {
    public static class Options {
        public static final int TYPE_MONO = 1, TYPE_STEREO_OVER_UNDER = 2;
        public int inputType = TYPE_MONO;
    }

    final ImageView image;
    VrPanoramaEventListener listener;
    public int displayMode = 1;
    public boolean paused, flinging, infoButton = true, fullscreenButton = true, stereoModeButton = true;

    public VrPanoramaView(Context context) {
        this(context, null);
    }

    public VrPanoramaView(Context context, AttributeSet attrs) {
        super(context, attrs);
        image = new ImageView(context);
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(image, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * Ignores options, so stereo over-under images show flat here, unlike the SDK.
     */
    public void loadImageFromBitmap(Bitmap bitmap, Options options) {
        image.setImageBitmap(bitmap);
        if (listener != null) {
            if (bitmap != null) listener.onLoadSuccess();
            else listener.onLoadError("no bitmap");
        }
    }

    public void setEventListener(VrPanoramaEventListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Any touch release, even one ending a drag, counts as a click here, and every touch is
        // consumed.
        if (event.getActionMasked() == MotionEvent.ACTION_UP && listener != null) listener.onClick();
        return true;
    }

    public void setDisplayMode(int mode) {
        displayMode = mode;
        if (listener != null) listener.onDisplayModeChanged(mode);
    }

    /**
     * These button and rendering setters only store flags; nothing is shown, hidden or paused.
     */
    public void setStereoModeButtonEnabled(boolean enabled) {
        stereoModeButton = enabled;
    }

    public void setInfoButtonEnabled(boolean enabled) {
        infoButton = enabled;
    }

    public void setFullscreenButtonEnabled(boolean enabled) {
        fullscreenButton = enabled;
    }

    public void setFlingingEnabled(boolean enabled) {
        flinging = enabled;
    }

    public void pauseRendering() {
        paused = true;
    }

    public void resumeRendering() {
        paused = false;
    }

    public void shutdown() {
        image.setImageDrawable(null);
    }
}
