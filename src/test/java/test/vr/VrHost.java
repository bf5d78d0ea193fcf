package test.vr;

import static cn.obronex.imageviewer.MainLoop.runUntil;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.SystemClock;
import android.view.InputDevice;
import android.view.KeyEvent;

import cn.obronex.imageviewer.TestApp;
import cn.obronex.imageviewer.config.PipelineConfig;
import cn.obronex.vr.control.SceneStack;
import cn.obronex.vr.runscene.task.PlaybackState;

import cnvr.obronex.imageviewer.vrscene.VrSceneActivity;

import com.facebook.drawee.backends.pipeline.Fresco;

import org.robolectric.Robolectric;

/** A VR activity of the program run in the host: started, through its loading page, on to a page. */
public final class VrHost {

    /** Starts the VR activity and runs its frames until the loading page has built the scene. */
    public static <T extends VrSceneActivity> T start(Class<T> activity, Intent intent) {
        Application app = TestApp.fresh();
        Fresco.initialize(app, PipelineConfig.createConfig(app));
        SceneStack.getInstance().reset();
        T vr = Robolectric.buildActivity(activity, intent).setup().get();
        runUntil(() -> !"VR_page_loading".equals(vr.getGraph().getCurrentNode().name)
                && !SceneStack.getInstance().isSwitching());
        return vr;
    }

    /** Opens the page of the given scene data as the program does, and waits until it shows. */
    public static void open(Activity vr, PlaybackState page) {
        SceneStack.getInstance().switchToScene((VrSceneActivity) vr, page);
        shows(page.getTarget());
    }

    /** Presses and releases a key of the given input device on the VR activity. */
    public static void key(Activity vr, InputDevice device, int keyCode) {
        for (int action : new int[]{KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP}) {
            long now = SystemClock.uptimeMillis();
            KeyEvent key = new KeyEvent(now, now, action, keyCode, 0);
            shadowOf(key).setDevice(device);
            vr.dispatchKeyEvent(key);
        }
    }

    /** Waits until the page with this tag is the current one. */
    public static void shows(String tag) {
        runUntil(() -> !SceneStack.getInstance().isSwitching()
                && tag.equals(SceneStack.getInstance().getCurrentScene().name));
    }
}
