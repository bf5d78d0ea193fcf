package cn.obronex.vr.runscene.input;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.app.Application;
import android.opengl.Matrix;

import cn.obronex.bluemanager.callback.StateListener;
import cn.obronex.vr.chartlet.Chartlet;
import cn.obronex.vr.control.ClickPresenter;
import cn.obronex.vr.control.ComponentRegistry;
import cn.obronex.vr.control.StarFireController;
import cn.obronex.vr.control.VrOverlayController;
import cn.obronex.vr.pick.SceneNode;
import cn.obronex.vr.runscene.SceneConfig;
import cn.obronex.vr.runscene.SceneController;
import cn.obronex.vr.runscene.node.ModelTransform;
import cn.obronex.vr.runscene.node.Pickable;
import cn.obronex.vr.scene.model.QuadScene;

import com.badlogic.gdx.backends.android.y;
import com.badlogic.gdx.math.Matrix4;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Gaze picking: the head pose gives a ray, the ray picks the panel it hits, and a held gaze clicks it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class GazePickingTest {

    private final y head = new y();
    private final List<Pickable> clicks = new ArrayList<>();
    private Chartlet panel;
    private SceneNode picked;

    @Before
    public void setUp() {
        // A 1 x 1 panel two metres straight ahead of the viewer.
        panel = new Chartlet(null, new QuadScene().createQuadNode(1f, 1f), new ModelTransform(1f, 1f));
        panel.getTransform().translateAbsolute(0, 0, -2);
        panel.release();
        panel.setListener(new TapCallback() {
            @Override
            public void onTriggered(Pickable pickable, int eventType) {
                clicks.add(pickable);
            }
        });
        // The click presenter registered with the scene sends a click to what is picked.
        ComponentRegistry.registerComponent("ClickPresenter", new ClickPresenter() {
            @Override
            public void press() {
                picked.dispatchEvent(100);
            }

            @Override
            public void bindMainThreadController(VrOverlayController controller) {
            }

            @Override
            public StateListener getManager() {
                return null;
            }
        });
    }

    private SceneNode look(Matrix4 headView) {
        head.a(headView);
        head.c();
        ArrayList<Object> scene = new ArrayList<>(List.of(panel));
        return picked = SceneController.findHitElement(head.getPickRay(), scene);
    }

    private static float[] yaw(float degrees) {
        float[] m = new float[16];
        Matrix.setRotateM(m, 0, degrees, 0, 1, 0);
        return m;
    }

    @Test
    public void lookingAtAPanelPicksItAndTheChargedCrosshairClicksIt() throws Exception {
        assertSame(panel, look(new Matrix4()));
        StarFireController crosshair = new StarFireController();
        crosshair.setChargeDuration(50);
        crosshair.show();
        crosshair.prepare();
        Thread.sleep(80);
        crosshair.prepare();
        assertEquals(List.of(panel), clicks);
    }

    @Test
    public void turningTheHeadAwayPicksNothing() {
        assertNull(look(new Matrix4(yaw(90))));
    }

    @Test
    public void aGazeNeedsTheHeadStillForTheGazeTimeAndATurnIsMotion() {
        GazeDetector detector = new GazeDetector();
        float[] still = yaw(0);
        detector.updateOrientation(still, 0.1f);
        assertEquals(1, detector.getState());
        int frames = 1;
        do {
            detector.updateOrientation(still, 0.1f);
        } while (detector.getState() == 0 && ++frames < 50);
        assertEquals(1, detector.getState());
        assertEquals(SceneConfig.scaleX, frames * 0.1f, 0.25f);
        detector.updateOrientation(still, 0.2f);
        detector.updateOrientation(yaw(30), 0.2f);
        assertEquals(2, detector.getState());
    }
}
