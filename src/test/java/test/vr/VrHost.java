package test.vr;

import static cn.obronex.imageviewer.MainLoop.runUntil;
import static cn.obronex.imageviewer.MainLoop.stepUntil;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.opengl.Matrix;
import android.os.SystemClock;
import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import cn.obronex.imageviewer.R;
import cn.obronex.imageviewer.Screens;
import cn.obronex.imageviewer.TestApp;
import cn.obronex.imageviewer.app.home.HomeActivity;
import cn.obronex.imageviewer.config.PipelineConfig;
import cn.obronex.imageviewer.config.PrefsUtil;
import cn.obronex.imageviewer.vr.AccessStack;
import cn.obronex.imageviewer.vr.ActivityStack;
import cn.obronex.vr.a.a.page.PageBase;
import cn.obronex.vr.a.a.page.PageGroup;
import cn.obronex.vr.chartlet.Chartlet;
import cn.obronex.vr.control.ComponentRegistry;
import cn.obronex.vr.control.SceneStack;
import cn.obronex.vr.pager.PageLoader;
import cn.obronex.vr.pick.SceneNode;
import cn.obronex.vr.runscene.task.PlaybackState;
import cn.obronex.vr.scene.node.GroupProvider;
import cn.obronex.vr.scene.node.NodeGroup;
import cn.obronex.vr.video.player.VideoController;
import cn.obronex.vrkeyboard.component.KeyView;
import cn.obronex.vrkeyboard.obj.VrKeyboardView;
import cn.obronex.vrkeyboard.obj.VrKeyboardViewPieceWrapper;

import cnvr.obronex.imageviewer.lihai.stage.ImageViewerScene;
import cnvr.obronex.imageviewer.vrscene.VrSceneActivity;

import com.badlogic.gdx.backends.android.y;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.math.Vector3;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.google.vr.sdk.base.HeadTransform;

import java.util.NoSuchElementException;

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
        HomeActivity home = Screens.open(new Intent(app(), HomeActivity.class));
        return enterFrom(home.findViewById(R.id.iv_vr));
    }

    /**
     * The app as on a later run, its viewer chosen before and no screen left from earlier tests:
     * the start of a screen whose VR button enterFrom presses.
     */
    public static Application app() {
        Application app = Screens.fresh(true);
        Fresco.initialize(app, PipelineConfig.createConfig(app));
        PrefsUtil.putBoolean(app, "glass_set", true);
        // The screens of earlier tests are still on the process-wide stacks.
        try {
            while (true) {
                ActivityStack.popActivity(ActivityStack.peekActivity());
            }
        } catch (NoSuchElementException none) {
        }
        AccessStack.getPendingPages().clear();
        return app;
    }

    /** Presses a 2-D screen's VR button: the switch screen and the VR activity it starts, run until the page shows. */
    public static FPSCtrlActivity enterFrom(View vrButton) {
        vrButton.performClick();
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

    /**
     * Turns the head to the node, until the gaze picks it (following it while it moves into place),
     * or its dwell has already opened another page.
     */
    public static void lookAt(SceneNode node) {
        cn.obronex.vr.runscene.SceneNode page = SceneStack.getInstance().getCurrentScene();
        runUntil(() -> {
            if (SceneStack.getInstance().getCurrentScene() != page) {
                return true;
            }
            turnTo(node);
            return picks(node);
        });
    }

    /**
     * Turns the head to a point a fifth into the node from its left, clear of what a tile shows
     * in its middle (the loading spinner of a picture still loading).
     */
    private static void turnTo(SceneNode node) {
        Vector3 min = new Vector3(node.outputMatrix.min);
        Vector3 max = new Vector3(node.outputMatrix.max);
        if (node instanceof Chartlet && ((Chartlet) node).getMode() == 1) {
            // a picture is picked by its triangles, placed by its model's transform
            float[] corners = ((Chartlet) node).getPositions();
            Matrix4 place = new Matrix4(((Chartlet) node).getEngine().transform);
            for (int i = 0; i < corners.length; i += 3) {
                Vector3 corner = new Vector3(corners[i], corners[i + 1], corners[i + 2]).mul(place);
                if (i == 0) {
                    min.set(corner.x, corner.y, corner.z);
                    max.set(corner.x, corner.y, corner.z);
                }
                min.set(Math.min(min.x, corner.x), Math.min(min.y, corner.y), Math.min(min.z, corner.z));
                max.set(Math.max(max.x, corner.x), Math.max(max.y, corner.y), Math.max(max.z, corner.z));
            }
        }
        Vector3 point = new Vector3(min.x + (max.x - min.x) / 5, (min.y + max.y) / 2, (min.z + max.z) / 2);
        // the gaze is the camera's view without the head's turn, turned to the point
        y eye = ComponentRegistry.secondaryView;
        Vector3 seen = point.mul(new Matrix4(eye.viewMatrix).inv().mul(eye.view));
        float[] head = new float[16];
        Matrix.setLookAtM(head, 0, 0, 0, 0, seen.x, seen.y, seen.z, 0, 1, 0);
        HeadTransform.turn(head);
    }

    /** Turns the head up, where there is nothing to pick. */
    public static void lookAway() {
        float[] head = new float[16];
        Matrix.setLookAtM(head, 0, 0, 0, 0, 0, 1, 0, 0, 0, 1);
        HeadTransform.turn(head);
        runUntil(() -> ComponentRegistry.release().getTarget() == null);
    }

    /** Whether the gaze picks the node, or another node of its group (a cell's frame over its panel). */
    private static boolean picks(SceneNode node) {
        SceneNode picked = ComponentRegistry.release().getTarget();
        return picked == node || picked instanceof GroupProvider && node instanceof GroupProvider
                && ((GroupProvider) picked).getGroup() == ((GroupProvider) node).getGroup();
    }

    /** Looks at the node and presses the select key (X) of an SKB remote. */
    public static void select(Activity vr, SceneNode node) {
        select(vr, "SKB-Remote", KeyEvent.KEYCODE_BUTTON_X, node);
    }

    /** Looks at the node and presses the select key of the named remote (SKB X, Moj A, the Eye's hook). */
    public static void select(Activity vr, String remote, int keyCode, SceneNode node) {
        click(node, () -> key(vr, ShadowInputDevice.makeInputDeviceNamed(remote), keyCode));
    }

    /** Looks at the node and taps the middle of the screen: the Cardboard trigger. */
    public static void tap(Activity vr, SceneNode node) {
        View screen = vr.getWindow().getDecorView();
        click(node, () -> touch(vr, screen.getWidth() / 2f, screen.getHeight() / 2f));
    }

    /** A finger's tap at the point of the activity's window. */
    public static void touch(Activity vr, float x, float y) {
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            long now = SystemClock.uptimeMillis();
            vr.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
        }
    }

    /**
     * Looks at the node and clicks it with the input alone, until the click has reached the node
     * under the gaze: meanwhile the crosshair is held as after a dwell's fire whose press is on its
     * way, which charges no new one until a click lands, so that the dwell can't click first. Then,
     * on the frame where the click lands, before a dwell can charge and fire, looks away from what
     * a page opened puts where the gaze was.
     */
    private static void click(SceneNode node, Runnable input) {
        // on the page a click before has opened, once it shows
        runUntil(() -> !SceneStack.getInstance().isSwitching());
        ComponentRegistry.renderer.hide();
        ComponentRegistry.renderer.setFired(true);
        ComponentRegistry.fadeOutFuView().getSceneHandler().inputEnabled = true;
        lookAt(node);
        input.run();
        stepUntil(() -> !ComponentRegistry.renderer.isFired());
        lookAway();
    }

    /**
     * Holds the gaze on the node until its dwell opens another page, and looks away from what that
     * page puts where the gaze was.
     */
    public static void gaze(SceneNode node) {
        cn.obronex.vr.runscene.SceneNode page = SceneStack.getInstance().getCurrentScene();
        lookAt(node);
        runUntil(() -> SceneStack.getInstance().getCurrentScene() != page);
        lookAway();
    }

    /** The VR keyboard, once it shows. */
    public static VrKeyboardView keyboard() {
        VrKeyboardViewPieceWrapper keyboard = ImageViewerScene.getKeyboardWrapper();
        runUntil(() -> keyboard.dispVrKeyboardView);
        return keyboard.getVrKeyboardView();
    }

    /** Types on the VR keyboard by holding the gaze on each key until it types. */
    public static void typeByGaze(VrKeyboardView keys, String... labels) {
        for (String label : labels) {
            String before = keys.getInPutText();
            lookAt(keyLabelled(keys, label));
            runUntil(() -> !before.equals(keys.getInPutText()));
            lookAway();
        }
    }

    /** The VR keyboard's key with this label. */
    public static KeyView keyLabelled(VrKeyboardView keys, String label) {
        for (SceneNode node : keys.getPickList()) {
            if (node instanceof KeyView && ((KeyView) node).getKeyInfo().getLabel().equals(label)) {
                return (KeyView) node;
            }
        }
        throw new AssertionError(label);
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

    /** The page of cells a pager shows, once the given cell shows an item. */
    public static PageGroup cells(PageLoader<PageBase> pager, int cell) {
        PageGroup[] page = new PageGroup[1];
        runUntil(() -> (page[0] = (PageGroup) pager.getCurrentContent()) != null
                && page[0].getItems().get(cell).getPanel().isEnabled());
        return page[0];
    }

    /** The address of the picture a cell shows. */
    public static String url(NodeGroup cell) {
        return cell.getPanel().getTexture() == null ? null : cell.getPanel().getTexture().getUrl();
    }

    /** Waits until the VR video page's player plays. */
    public static void plays() {
        runUntil(() -> {
            VideoController player = ImageViewerScene.getSceneController().videoPartPiece.getPlayer();
            return player != null && player.isPlaying();
        });
    }

    /** Waits until the page with this tag is the current one. */
    public static void shows(String tag) {
        runUntil(() -> !SceneStack.getInstance().isSwitching()
                && tag.equals(SceneStack.getInstance().getCurrentScene().name));
    }

    /**
     * The orientation (a rotation matrix) a Daydream controller is held in to point at the middle of
     * the node, the head straight ahead: DaydreamActivity turns the camera's view by the transpose of
     * the controller's rotation, so the rotation is the transposed look-at of the point as the view
     * sees it without the head's turn and the controller's.
     */
    public static float[] pointAt(SceneNode node) {
        Vector3 min = node.outputMatrix.min;
        Vector3 max = node.outputMatrix.max;
        y eye = ComponentRegistry.secondaryView;
        Vector3 seen = new Vector3((min.x + max.x) / 2, (min.y + max.y) / 2, (min.z + max.z) / 2)
                .mul(new Matrix4(eye.getTransform()).inv().mul(new Matrix4(eye.viewMatrix).inv()).mul(eye.view));
        float[] look = new float[16];
        Matrix.setLookAtM(look, 0, 0, 0, 0, seen.x, seen.y, seen.z, 0, 1, 0);
        return new Matrix4(look).tra().val;
    }
}
