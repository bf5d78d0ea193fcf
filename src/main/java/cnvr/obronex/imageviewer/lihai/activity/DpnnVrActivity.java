/*
 * Runs the VR viewer with touch and back-key handling and a screen-off timeout. In full-screen
 * mode, back-key releases go through a delayed BackKeyTask: one press steps back, and two quick
 * presses return to the root scene. Outside full screen, the back key kills the process. Touch
 * events become taps or browser scrolls. A display listener calls startFrameThread when the
 * display turns off and release when it turns on, and release returns to the root scene if the
 * display was off for more than 20 seconds.
 */
package cnvr.obronex.imageviewer.lihai.activity;

import android.hardware.display.DisplayManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Display;
import android.view.KeyEvent;
import android.view.MotionEvent;

import cn.obronex.imageviewer.config.VrSetup;
import cn.obronex.vr.control.AlphaController;
import cn.obronex.vr.control.ComponentRegistry;
import cn.obronex.vr.control.SceneStack;
import cn.obronex.vr.chartlet.ImageSprite;
import cn.obronex.vr.runscene.SceneNode;

import cnvr.obronex.imageviewer.vrscene.KeyEventController;
import cnvr.obronex.imageviewer.vrscene.VrSceneActivity;
import cnvr.obronex.imageviewer.lihai.stage.ImageViewerScene;
import cnvr.obronex.imageviewer.lihai.render.GameConfig;
import cnvr.obronex.imageviewer.lihai.scene3.VrSceneBase;
import cnvr.obronex.imageviewer.lihai.browser.VrBrowserScene;
import cnvr.obronex.imageviewer.lihai.browser.WebScene;

public class DpnnVrActivity extends VrSceneActivity {
    /**
     * Time of the last ACTION_DOWN, used to tell taps from longer touches.
     */
    long lastTouchTime;
    Handler handler;
    /**
     * Non-null while a back press waits out its 300 ms window; the task clears it when it runs.
     */
    BackKeyTask pendingBackTask;
    int lastTouchX, lastTouchY;
    /**
     * Time the display last turned off. Long.MAX_VALUE means no time is recorded, which makes the
     * elapsed time in release negative, so no reset happens.
     */
    private long lastActivityTime = Long.MAX_VALUE;
    private DisplayManager.DisplayListener displayListener;

    private void handleBackKey() {
        // With more than one scene on the stack, a web scene goes back inside its browser and any
        // other scene is detached from its holder. With a single scene, the stack index is reset
        // to 0.
        if(SceneStack.getInstance().getCurrentStack().size() > 1) {
            if (SceneStack.getInstance().getCurrentScene() instanceof WebScene) {
                ((WebScene) SceneStack.getInstance().getCurrentScene()).updateKeyboardState().goBack();
            } else {
                ((VrSceneBase)SceneStack.getInstance().getCurrentScene()).getHolder().onDetach(DpnnVrActivity.this);
            }
        } else {
            // if current stack does not go back to index 0, then restart index
            if (SceneStack.getInstance().getIndex() != 0) SceneStack.getInstance().setIndex(0);
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if(event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
            // 如果是全屏模式，则提供两次机会处理
            if (ImageViewerScene.isFullScreenMode()) {
                // A second release within 300 ms only marks the pending task cancelled, which
                // makes it pop to root instead of stepping back. For example, releases at 0 ms and
                // 150 ms give one popToRoot at 300 ms.
                if (pendingBackTask != null) {
                    pendingBackTask.cancelled = true;
                } else {
                    pendingBackTask = new BackKeyTask();
                    pendingBackTask.pressTime = System.currentTimeMillis();
                    // handler is created at the end of onCreate, so back handling depends on
                    // onCreate having finished.
                    handler.postDelayed(pendingBackTask, 300);
                }
            } else {
                android.os.Process.killProcess(android.os.Process.myPid());
            }
        }
        // The event still reaches super in every branch.
        return super.dispatchKeyEvent(event);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if(event.getAction() == MotionEvent.ACTION_DOWN) {
            lastTouchX = (int)event.getX();
            lastTouchY = (int)event.getY();
            lastTouchTime = System.currentTimeMillis();
        } else if(MotionEvent.ACTION_UP == event.getAction()) {
            // A touch lasting up to 200 ms counts as a tap and triggers the key event controller
            // press on the UI thread.
            if (System.currentTimeMillis() - lastTouchTime < 201) {
                postOnUi(new Runnable() {
                    @Override
                    public void run() {
                        KeyEventController.getInstance().press();
                    }
                });
            }
        } else if(MotionEvent.ACTION_MOVE == event.getAction()) {
            SceneNode currentScene = getCurrentScene();
            if (currentScene instanceof WebScene) {
                VrBrowserScene browser = ((WebScene)currentScene).updateKeyboardState();
                if (browser != null) {
                    // Scrolls by the pointer delta since the previous down or move event; for
                    // example, x moving from 100 to 130 scrolls by 30 in x.
                    browser.scrollBy(((int)event.getX()) - lastTouchX, ((int)event.getY()) - lastTouchY);
                }
            }
            // Updating the last position on every move keeps each scroll step relative to the
            // previous event rather than to the down point.
            lastTouchX = (int)event.getX();
            lastTouchY = (int)event.getY();
        }
        return super.dispatchTouchEvent(event);
    }

    public void startFrameThread() {
        // reset & start
        lastActivityTime = System.currentTimeMillis();
        if (ImageViewerScene.getActivity() != null) {
            if (ImageViewerScene.getActivity().getVrDisplay() != null) {
                ImageViewerScene.getActivity().getVrDisplay().stopContinueRender();
            }
        }
    }

    public void release() {
        if (ImageViewerScene.getActivity() != null) {
            if (ImageViewerScene.getActivity().getVrDisplay() != null) {
                ImageViewerScene.getActivity().getVrDisplay().startContinueRender();
            }
        }

        // return to first page?
        if (System.currentTimeMillis() - lastActivityTime > 20 * 1000) {
            postOnUi(new Runnable() {
                @Override
                public void run() {
                    SceneStack.getInstance().popToRoot(DpnnVrActivity.this); // return to first page
                    ComponentRegistry.stopScheduler().tick();
                }
            });
        }
        // Resetting to Long.MAX_VALUE means an on event with no preceding off event does not reset
        // the scene.
        lastActivityTime = Long.MAX_VALUE;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        GameConfig.hudVisible = true;
        super.onCreate(savedInstanceState);
        ImageSprite.useAsyncLoad = false;
        AlphaController.touchEnabled = true;
        VrSetup.prepareWindow(this);
        VrSetup.prepareScreen(this);
        DisplayManager displayManager = (DisplayManager) getSystemService(DISPLAY_SERVICE);
        displayListener = new DisplayManager.DisplayListener() {
            @Override
            public void onDisplayAdded(int i) {

            }

            @Override
            public void onDisplayChanged(int i) {
                Display display = displayManager.getDisplay(i);
                // STATE_OFF maps to startFrameThread and STATE_ON maps to release; all other
                // states are ignored.
                switch (display.getState()) {
                    case Display.STATE_OFF:
                        startFrameThread();
                        break;
                    case Display.STATE_ON:
                        release();
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onDisplayRemoved(int i) {

            }
        };
        // Callbacks arrive on the main looper, so startFrameThread and release run on the UI
        // thread.
        displayManager.registerDisplayListener(displayListener, new Handler(Looper.getMainLooper()));
        handler = new Handler(Looper.getMainLooper());
    }//end of onCreate

    @Override
    public void onDestroy() {
        if (displayListener != null) {
            ((DisplayManager) getSystemService(DISPLAY_SERVICE)).unregisterDisplayListener(displayListener);
            displayListener = null;
        }
        super.onDestroy();
    }

    class BackKeyTask implements Runnable {
        boolean cancelled;
        long pressTime;

        @Override
        public void run() {
            // A cancelled flag means a second press arrived in the window, so the stack returns to
            // root; otherwise one normal back step is handled.
            if (this.cancelled) {
                SceneStack.getInstance().popToRoot(DpnnVrActivity.this);
            } else {
                handleBackKey();
            }
            // Clearing the field lets the next release start a new 300 ms window.
            pendingBackTask = null;
        }
    }
}
