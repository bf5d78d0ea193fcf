// Stand-in for the Google VR SDK's Eye: type, eye view (identity head pose moved by half the lens distance),
// viewport and field of view.
package com.google.vr.sdk.base;

import android.opengl.Matrix;

public class Eye {
    public static class Type {
        public static final int MONOCULAR = 0, LEFT = 1, RIGHT = 2;
    }

    final int type;
    final float[] eyeView = new float[16];
    final Viewport viewport;
    final FieldOfView fov;

    public Eye(int type, float interLensDistance, Viewport viewport, FieldOfView fov) {
        this.type = type;
        this.viewport = viewport;
        this.fov = fov;
        float shift = type == Type.LEFT ? interLensDistance / 2 : type == Type.RIGHT ? -interLensDistance / 2 : 0;
        Matrix.setIdentityM(eyeView, 0);
        Matrix.translateM(eyeView, 0, shift, 0, 0);
    }

    public int getType() {
        return type;
    }

    public float[] getEyeView() {
        return eyeView;
    }

    public Viewport getViewport() {
        return viewport;
    }

    public FieldOfView getFov() {
        return fov;
    }
}
