// Stand-in for the Google VR SDK's ControllerManager: its Controller is a device that a caller plays
// (Controller.connect, Controller.send).
package com.google.vr.sdk.controller;

import android.content.Context;

public class ControllerManager {
    public interface EventListener {
        void onApiStatusChanged(int status);

        void onRecentered();
    }

    final Controller controller = new Controller();
    final EventListener listener;

    public ControllerManager(Context context, EventListener listener) {
        this.listener = listener;
    }

    public void start() {
    }

    public void stop() {
    }

    public Controller getController() {
        return controller;
    }
}
