package test.vr;

import static cn.obronex.imageviewer.MainLoop.runUntil;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.opengl.Matrix;
import android.os.SystemClock;
import android.view.InputDevice;
import android.view.KeyEvent;

import cn.obronex.imageviewer.R;
import cn.obronex.imageviewer.Screens;
import cn.obronex.imageviewer.TestApp;
import cn.obronex.imageviewer.app.home.HomeActivity;
import cn.obronex.imageviewer.config.PipelineConfig;
import cn.obronex.imageviewer.config.PrefsUtil;
import cn.obronex.imageviewer.vr.AccessStack;
import cn.obronex.vr.chartlet.Chartlet;
import cn.obronex.vr.control.ComponentRegistry;
import cn.obronex.vr.control.SceneStack;
import cn.obronex.vr.pick.SceneNode;
import cn.obronex.vr.runscene.task.PlaybackState;

import cnvr.obronex.imageviewer.vrscene.VrSceneActivity;

import com.badlogic.gdx.backends.android.y;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.math.j;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.google.vr.sdk.base.HeadTransform;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowInputDevice;

/** A VR activity of the program run in the host: started, through its loading page, on to a page. */
public final class VrHost {

    /** Starts the VR activity and runs its frames until the loading page has built the scene. */
    public static <T extends VrSceneActivity> T start(Class<T> activity, Intent intent) {
        Application app = TestApp.fresh();
        Fresco.initialize(app, PipelineConfig.createConfig(app));
        reset();
        return run(Robolectric.buildActivity(activity, intent).setup().get());
    }

    /**
     * Enters VR as a user does: home's VR button (a viewer chosen before), the switch screen, and
     * the VR activity it starts, run until the first page shows.
     */
    public static FPSCtrlActivity enter() {
        Application app = Screens.fresh(true);
        Fresco.initialize(app, PipelineConfig.createConfig(app));
        PrefsUtil.putBoolean(app, "glass_set", true);
        // The screens of earlier tests are still on the process-wide stack.
        AccessStack.getPendingPages().clear();
        HomeActivity home = Screens.open(new Intent(app, HomeActivity.class));
        home.findViewById(R.id.iv_vr).performClick();
        Screens.open(Screens.started());
        Intent vr = Screens.started();
        reset();
        return run(Screens.open(vr));
    }

    /** No page left from an earlier test, the head straight ahead. */
    private static void reset() {
        SceneStack.getInstance().reset();
        float[] ahead = new float[16];
        Matrix.setIdentityM(ahead, 0);
        HeadTransform.turn(ahead);
    }

    private static <T extends VrSceneActivity> T run(T vr) {
        runUntil(() -> !"VR_page_loading".equals(vr.getGraph().getCurrentNode().name)
                && !SceneStack.getInstance().isSwitching());
        return vr;
    }

    /** Opens the page of the given scene data as the program does, and waits until it shows. */
    public static void open(Activity vr, PlaybackState page) {
        SceneStack.getInstance().switchToScene((VrSceneActivity) vr, page);
        shows(page.getTarget());
    }

    /** Turns the head to the node, until the gaze picks it. */
    public static void lookAt(SceneNode node) {
        j center = new j((node.outputMatrix.min.a + node.outputMatrix.max.a) / 2,
                (node.outputMatrix.min.b + node.outputMatrix.max.b) / 2, (node.outputMatrix.min.c + node.outputMatrix.max.c) / 2);
        if (node instanceof Chartlet && ((Chartlet) node).getMode() == 1) {
            // a picture is picked by its triangles, placed by its model's transform
            float[] corners = ((Chartlet) node).getPositions();
            center.a(0, 0, 0);
            for (int i = 0; i < corners.length; i += 3) {
                center.a(center.a + corners[i] * 3 / corners.length, center.b + corners[i + 1] * 3 / corners.length,
                        center.c + corners[i + 2] * 3 / corners.length);
            }
            center.mul(new Matrix4(((Chartlet) node).getEngine().transform));
        }
        // the gaze is the camera's view without the head's turn, turned to the node
        y eye = ComponentRegistry.secondaryView;
        j seen = center.mul(new Matrix4(eye.viewMatrix).e().mul(eye.g));
        float[] head = new float[16];
        Matrix.setLookAtM(head, 0, 0, 0, 0, seen.a, seen.b, seen.c, 0, 1, 0);
        HeadTransform.turn(head);
        runUntil(() -> ComponentRegistry.release().getTarget() == node);
    }

    /** Looks at the node and presses the select key (X) of an SKB remote. */
    public static void select(Activity vr, SceneNode node) {
        lookAt(node);
        key(vr, ShadowInputDevice.makeInputDeviceNamed("SKB-Remote"), KeyEvent.KEYCODE_BUTTON_X);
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
