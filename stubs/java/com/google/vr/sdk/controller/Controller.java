// Stand-in for the Google VR SDK's controller Controller: there is no controller, so it never connects and its
// state stays at rest.
package com.google.vr.sdk.controller;

import android.opengl.Matrix;

public class Controller {
    public static class EventListener {
        public void onConnectionStateChanged(int state) {
        }

        public void onUpdate() {
        }
    }

    /** the controller orientation: the identity rotation */
    public static class Orientation {
        public void toRotationMatrix(float[] matrix) {
            Matrix.setIdentityM(matrix, 0);
        }
    }

    public final Orientation orientation = new Orientation();
    public boolean clickButtonState;
    EventListener listener;

    public void setEventListener(EventListener listener) {
        this.listener = listener;
    }

    /** refreshes the state: nothing is connected, so nothing changes */
    public void update() {
    }
}
