// Stand-in for the forked libGDX Android backend's VR render listener under its obfuscated name
// backends.android.x: the per-frame callbacks the activity (w) hands on each frame.
package com.badlogic.gdx.backends.android;

import com.google.vr.sdk.base.Eye;
import com.google.vr.sdk.base.HeadTransform;
import com.google.vr.sdk.base.Viewport;

public interface x {
    void onPrepare();

    void onSurfaceChanged(int width, int height);

    void onNewFrame(HeadTransform headTransform);

    void updateViewport(Viewport viewport);

    void onDrawEye(Eye eye);

    void onDrawFrame();
}
