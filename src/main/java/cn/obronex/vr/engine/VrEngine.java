/*
 * Drives the VR scene through the controller that ComponentRegistry.fadeOutFuView returns. The
 * controller is looked up afresh on every call, so the engine holds no reference and follows
 * whatever is registered at that moment. The lifecycle methods map onto the controller's
 * scheduler: start and resume both start it, pause stops it, and markStopped releases it; init
 * does nothing. The dispatcher from getInputDispatcher resolves the controller only when a key
 * event arrives, then passes the event to its Bluetooth manager.
 */
package cn.obronex.vr.engine;

import android.app.Activity;
import android.view.KeyEvent;

import cn.obronex.vr.control.ComponentRegistry;
import cn.obronex.vr.control.VrOverlayController;
import cn.obronex.vr.runscene.SceneNode;

/**
 * 引擎: 把场景, 按键和界面交给主线程控制器 (ComponentRegistry 中注册的 MainThreadController)
 */
public class VrEngine {

    public interface InputDispatcher {
        void dispatch(KeyEvent event);
    }

    private VrOverlayController controller() {
        return ComponentRegistry.fadeOutFuView();
    }

    public void init() {
    }

    public void start() {
        controller().startScheduler();
    }

    public void pause() {
        controller().stopScheduler();
    }

    public void resume() {
        controller().startScheduler();
    }

    public void markStopped() {
        controller().release();
    }

    public void setScene(SceneNode scene) {
        controller().bindSceneHandler(scene);
    }

    public void showMessage(String message) {
        controller().showDebugText(message);
    }

    public void initBluetooth(Activity activity) {
        controller().initBluetooth(activity);
    }

    public InputDispatcher getInputDispatcher() {
        return event -> controller().getBluetoothManager().dispatchKeyEvent(event);
    }

    public void requestRender() {
        controller().getRunScene().getVrDisplay().requestRender();
    }
}
