// Stand-in for the Google VR SDK's HeadTransform: there is no head tracker, so the head pose is the identity
// until the head is turned (turn(), as the tracker would report a turn).
package com.google.vr.sdk.base;

import android.opengl.Matrix;

public class HeadTransform {
    private static final float[] pose = new float[16];

    static {
        Matrix.setIdentityM(pose, 0);
    }

    /** the head view (a rotation) the tracker reports from now on */
    public static void turn(float[] headView) {
        System.arraycopy(headView, 0, pose, 0, 16);
    }

    public void getHeadView(float[] headView, int offset) {
        System.arraycopy(pose, 0, headView, offset, 16);
    }
}
