// Stand-in for the Google VR SDK's controller Controller. A controller can't be had here, so a caller plays the
// device: connect() connects it, send() sends its orientation and click button as an update, each to the
// listener the program registers; last is the controller of the ControllerManager made last. Until then it
// stays at rest.
package com.google.vr.sdk.controller;

import android.opengl.Matrix;

public class Controller {
    /** the controller of the ControllerManager made last, the one a caller plays */
    public static Controller last;

    public static class EventListener {
        public void onConnectionStateChanged(int state) {
        }

        public void onUpdate() {
        }
    }

    /** the controller orientation: a rotation matrix, the identity until the device sends one */
    public static class Orientation {
        final float[] rotation = new float[16];

        Orientation() {
            Matrix.setIdentityM(rotation, 0);
        }

        public void toRotationMatrix(float[] matrix) {
            System.arraycopy(rotation, 0, matrix, 0, 16);
        }
    }

    public final Orientation orientation = new Orientation();
    public boolean clickButtonState;
    EventListener listener;

    Controller() {
        last = this;
    }

    public void setEventListener(EventListener listener) {
        this.listener = listener;
    }

    /** plays the device: it connects (ConnectionStates.CONNECTED) */
    public void connect() {
        listener.onConnectionStateChanged(2);
    }

    /** plays the device: it sends its orientation (a 4x4 rotation matrix) and its click button in an update */
    public void send(float[] rotation, boolean click) {
        System.arraycopy(rotation, 0, orientation.rotation, 0, 16);
        clickButtonState = click;
        listener.onUpdate();
    }

    /** refreshes the state: the device's state is set as it sends it, so nothing changes */
    public void update() {
    }
}
