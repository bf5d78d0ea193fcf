/*
 * Wraps a Daydream controller as a SceneController: isAvailable creates and starts a
 * ControllerManager, and on each controller update the orientation becomes a 4x4 rotation matrix
 * passed to the listener's onFrame, while short clicks trigger onReady. setListener has to be
 * called before isAvailable, because updates use the callback without a null check. pause stops
 * the manager, and start restarts it once isAvailable has created it.
 */
package vr.obronex.runscene.controller;

import android.content.Context;

import cn.obronex.storage.Logger;

import com.google.vr.sdk.controller.Controller;
import com.google.vr.sdk.controller.ControllerManager;

import vr.obronex.runscene.scene.SceneController;

public class DaydreamController implements SceneController {
    private ControllerManager manager;
    private Controller controller;

    private FrameListener callback;

    @Override
    public void start() {
        if (manager != null) {
            manager.start();
        }
    }

    @Override
    public void setListener(FrameListener listener) {
        this.callback = listener;
    }

    /**
     * Time of the latest update that saw the click button held. It is reset to 0 after a click
     * fires, so later idle updates cannot fire a second click.
     */
    private long clickStartTime;

    @Override
    public boolean isAvailable(Context context) {

        manager = new ControllerManager(context, new ControllerManager.EventListener() {
            @Override
            public void onApiStatusChanged(int state) {
                Logger.error("onApiStatusChanged" + state);
            }


            @Override
            public void onRecentered() {
                Logger.error("onRecentered");
            }
        });

        manager.start();

        controller = manager.getController();

        controller.setEventListener(new Controller.EventListener() {
            @Override
            public void onConnectionStateChanged(int state) {
                super.onConnectionStateChanged(state);

                Logger.error("onConnectionStateChanged" + state);
            }


            @Override
            public void onUpdate() {
                super.onUpdate();
                // A new 16-float array is filled on every update, so each onFrame call gets its
                // own matrix.
                float[] qs = new float[16];
                controller.orientation.toRotationMatrix(qs);
                // A click counts when the button is released within 200 ms of last being seen pressed
                if (controller.clickButtonState) {
                    clickStartTime = System.currentTimeMillis();
                } else {
                    // For example, if the button is last seen pressed at 1000 ms and released at
                    // 1090 ms, then 90 < 200 and onReady fires.
                    if (System.currentTimeMillis() - clickStartTime < 200) {
                        callback.onReady();
                        clickStartTime = 0;
                    }
                }
                callback.onFrame(qs);
            }

        });

        return manager != null || controller != null;
    }

    @Override
    public void pause() {
        if (manager != null) {

            manager.stop();

        }
    }

    @Override
    public void stop() {
        if (controller != null) {
            controller.update();
        }
    }
}
