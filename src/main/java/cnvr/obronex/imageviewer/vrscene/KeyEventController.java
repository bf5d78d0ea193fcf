/*
 * Turns controller key events into actions on the current VR page. A StateListener receives a key
 * code and an event type. It refreshes the page handler from the bound overlay controller, then
 * switches on the event type and then on the key code. The results are pointer events, a pending
 * reset, the cardboard toggle, recentering, detaching, and flags on the controller's periodic
 * update task. The single shared instance does nothing until bindMainThreadController has run, and
 * clearReferences unbinds it. press and the send methods push synthetic events through the same
 * listener.
 */
package cnvr.obronex.imageviewer.vrscene;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import cn.obronex.bluemanager.callback.StateListener;
import cn.obronex.imageviewer.settings.DebugManager;
import cn.obronex.storage.Logger;
import cn.obronex.vr.control.CameraStateHandler;
import cn.obronex.vr.control.ClickPresenter;
import cn.obronex.vr.control.ComponentRegistry;
import cn.obronex.vr.control.SceneStack;
import cn.obronex.vr.control.VrOverlayController;
import cn.obronex.vr.runscene.intf.SceneHost;

public class KeyEventController implements ClickPresenter {
    private KeyEventController() {
    }

    /**
     * Host taken from the bound controller; it is used to post work to the UI thread and to get
     * the Context for DebugManager.
     */
    private SceneHost sceneRunner;

    /**
     * Null until bindMainThreadController runs, and null again after clearReferences; while it is
     * null the listener ignores every event.
     */
    private VrOverlayController sceneController;

    /**
     * Reassigned from sceneController on every event, so it always follows the page handler that
     * is current at that moment.
     */
    private CameraStateHandler pageController;

    /**
     * Update task of the bound controller; the listener writes its lastFrame and movement flags.
     * It is not null-checked, so it must be bound together with sceneController, and
     * bindMainThreadController sets both.
     */
    private VrOverlayController.PeriodicUpdateTask keyState;

    public static KeyEventController getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * The instance is built when this holder class is first loaded, on the first getInstance call,
     * and class initialisation runs that only once.
     */
    private static class InstanceHolder {
        private static KeyEventController instance = new KeyEventController();
    }

    private StateListener keyListener = new StateListener() {
        @Override
        public void onStateChanged(int keyEventCode, int event) {
            if (sceneController != null) {
                pageController = sceneController.getSceneHandler();
                Logger.error("按钮响应 " + keyEventCode + " " + event);
                if (pageController != null) {
                    // Event types outside 100 to 105, and key codes without a case, reach default
                    // and do nothing.
                    switch (event) {
                        case 100://单击抬起
                            Logger.error("keyEventCode: 单击 " + keyEventCode + "抬起");
                            switch (keyEventCode) {
                                // Keys 1001 to 1004 map in order to pointer codes 11 to 14; for
                                // example, a click of 1003 calls onPointerEvent(0, 13, false).
                                case 1001:
                                    pageController.onPointerEvent(0, 11, false);
                                    break;
                                case 1002:
                                    pageController.onPointerEvent(0, 12, false);
                                    break;
                                case 1003:
                                    pageController.onPointerEvent(0, 13, false);
                                    break;
                                case 1004:
                                    pageController.onPointerEvent(0, 14, false);
                                    break;
                                case 1005:
                                    // Marks a reset as pending and ticks the stop scheduler once
                                    // if one is registered; this is also the release half of the
                                    // click that press simulates.
                                    pageController.resetPending = true;
                                    if (ComponentRegistry.stopScheduler() != null) {
                                        ComponentRegistry.stopScheduler().tick();
                                    }
                                    break;
                                case 1006:
                                    pageController.toggleCardboard();
                                    break;
                                case 1007:
                                    pageController.recenterRequested = true;
                                    // The stack dump only happens in debug mode; sceneRunner must
                                    // be bound here because its Context is read.
                                    DebugManager debugManager = DebugManager.getInstance(sceneRunner.getContext());
                                    if (debugManager.getDebugEnabled()) {
                                        SceneStack.getInstance().printStackInfo();
                                    }
                                    break;
                                case 1009:
                                    // The runnable uses the pageController and sceneRunner taken
                                    // when it is posted. A value set later by another event or by
                                    // clearReferences does not affect it.
                                    final CameraStateHandler detachTarget = pageController;
                                    final SceneHost detachHost = sceneRunner;
                                    detachHost.postOnUi(new Runnable() {
                                        @Override
                                        public void run() {
                                            detachTarget.onDetach(detachHost);
                                        }
                                    });
                                    break;
                                case 1010:
                                    // Keys 1010 to 1013 clear the movement flags tracking, paused,
                                    // resetRequested and recentered; the combined long press (105)
                                    // is the only event that sets them to true.
                                    keyState.tracking = false;
                                    break;
                                case 1011:
                                    keyState.paused = false;
                                    break;
                                case 1012:
                                    keyState.resetRequested = false;
                                    break;
                                case 1013:
                                    keyState.recentered = false;
                                    break;
                                case 2001:
                                    // sendExitEvent sends this code, which asks the overlay
                                    // controller to recenter.
                                    sceneController.requestRecenter();
                                    break;
                                default:
                                    break;
                            }
                            break;
                        case 101://单击按下
                            Logger.info("keyEventCode: 单击 " + keyEventCode + "按下");
                            switch (keyEventCode) {
                                case 1005:
                                    // Set on the press half of 1005; the matching release, event
                                    // 100, sets resetPending.
                                    pageController.inputEnabled = true;
                                    break;
                                default:
                                    break;
                            }
                            break;
                        case 102://长按抬起
                            System.out.println("keyEventCode: 长按" + keyEventCode + "抬起");
                            switch (keyEventCode) {
                                case 1001:
                                case 1002:
                                case 1003:
                                case 1004:
                                    // Releasing a long press of 1001 to 1004 sets lastFrame back
                                    // to -1, ending the 11 to 14 value the long press stored; a
                                    // combo release (104) does the same.
                                    keyState.lastFrame = -1;
                                    break;
                                case 1007:
                                    sceneController.requestRecenter();
                                    break;
                                default:
                                    break;
                            }
                            break;
                        case 103://长按按下
                            System.out.println("keyEventCode: 长按" + keyEventCode + "按下");
                            switch (keyEventCode) {
                                case 1001:
                                    // A long press stores the same 11 to 14 codes that a click
                                    // passes to onPointerEvent; for example, holding 1002 leaves
                                    // lastFrame at 12 until a release sets -1.
                                    keyState.lastFrame = 11;
                                    break;
                                case 1002:
                                    keyState.lastFrame = 12;
                                    break;
                                case 1003:
                                    keyState.lastFrame = 13;
                                    break;
                                case 1004:
                                    keyState.lastFrame = 14;
                                    break;
                                default:
                                    break;
                            }
                            break;
                        case 104://组合键抬起
                            System.out.println("keyEventCode: 组合键" + keyEventCode + "抬起");
                            switch (keyEventCode) {
                                case 1001:
                                case 1002:
                                case 1003:
                                case 1004:
                                    keyState.lastFrame = -1;
                                    break;
                                case 1005:
                                    // Unlike the click release, the combo release of 1005 only
                                    // sets resetPending and does not tick the stop scheduler.
                                    pageController.resetPending = true;
                                    break;
                                case 1006:
                                    pageController.toggleCardboard();
                                    break;
                                case 1007:
                                    sceneController.requestRecenter();
                                    break;
                                case 1009:
                                    // Captured the same way as in the click case, so the posted
                                    // detach uses the handler and host that were current when it
                                    // was posted.
                                    final CameraStateHandler comboDetachTarget = pageController;
                                    final SceneHost comboDetachHost = sceneRunner;
                                    comboDetachHost.postOnUi(new Runnable() {
                                        @Override
                                        public void run() {
                                            comboDetachTarget.onDetach(comboDetachHost);
                                        }
                                    });
                                    break;
                                case 1010:
                                    Log.e("acme", "上移 +");
                                    keyState.tracking = false;
                                    break;
                                case 1011:
                                    Log.e("acme", "下移 +");
                                    keyState.paused = false;
                                    break;
                                case 1012:
                                    Log.e("acme", "左移 +");
                                    keyState.resetRequested = false;
                                    break;
                                case 1013:
                                    Log.e("acme", "右移 +");
                                    keyState.recentered = false;
                                    break;
                                default:
                                    break;
                            }
                            break;
                        // Besides the lastFrame codes shared with event 103, this is the only
                        // event that turns on the movement flags for keys 1010 to 1013.
                        case 105://组合键长按按下
                            System.out.println("keyEventCode: 组合键长按" + keyEventCode + "按下");
                            switch (keyEventCode) {
                                case 1001:
                                    keyState.lastFrame = 11;
                                    break;
                                case 1002:
                                    keyState.lastFrame = 12;
                                    break;
                                case 1003:
                                    keyState.lastFrame = 13;
                                    break;
                                case 1004:
                                    keyState.lastFrame = 14;
                                    break;
                                case 1010:
                                    Log.e("acme", "上移");
                                    keyState.tracking = true;
                                    break;
                                case 1011:
                                    Log.e("acme", "下移");
                                    keyState.paused = true;
                                    break;
                                case 1012:
                                    Log.e("acme", "左移");
                                    keyState.resetRequested = true;
                                    break;
                                case 1013:
                                    Log.e("acme", "右移");
                                    keyState.recentered = true;
                                    break;
                                default:
                                    break;
                            }
                            break;
                        default:
                            break;
                    }
                }
            }
        }
    };

    /**
     * Feeds a press (101) of key 1005 into the listener, as if the button went down.
     */
    private void simulateClickDown() {
        Logger.info("toClickDown");
        keyListener.onStateChanged(1005, 101);
    }

    /**
     * Feeds the release (100) of key 1005, which sets resetPending and may tick the stop
     * scheduler.
     */
    private void simulateClickUp() {
        Logger.info("toClickUp");
        keyListener.onStateChanged(1005, 100);
    }

    /**
     * Simulates a full click of key 1005. The down event runs on the calling thread; 100 ms later
     * the main looper posts the up event to the host's UI thread. If clearReferences has nulled
     * sceneRunner by then, no up event is sent, and the page is left with inputEnabled set but no
     * resetPending.
     */
    @Override
    public void press() {
        Logger.info("clickSimulate");
        getInstance().simulateClickDown();
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                if (sceneRunner != null) {
                    sceneRunner.postOnUi(new Runnable() {
                        @Override
                        public void run() {
                            getInstance().simulateClickUp();
                        }
                    });
                }
            }
        }, 100L);
    }

    /**
     * Sets the controller, its host and its update task in one step, so that the listener's uses
     * of sceneRunner and keyState, which have no null checks, have values.
     */
    @Override
    public void bindMainThreadController(VrOverlayController controller) {
        sceneController = controller;
        sceneRunner = controller.getRunScene();
        keyState = controller.getUpdateTask();
    }

    @Override
    public StateListener getManager() {
        return keyListener;
    }

    /**
     * Sends code 2001 as a click release, which requests a recenter; it has no effect while
     * unbound.
     */
    public void sendExitEvent() {
        keyListener.onStateChanged(2001, 100);
    }
    /**
     * Sends a long-press release of 1007, which also calls requestRecenter.
     */
    public void sendLongPressEvent() {
        keyListener.onStateChanged(1007, 102);
    }
    /**
     * After this the listener returns early on every event because sceneController is null. A
     * pending press() up event is dropped, but detach runnables already posted keep the references
     * they captured.
     */
    public void clearReferences() {
        sceneController = null;
        pageController = null;
        sceneRunner = null;
        keyState = null;
    }
}
