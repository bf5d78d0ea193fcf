package cn.obronex.vr.runscene.input;

import static org.junit.Assert.assertEquals;

import android.opengl.Matrix;

import cn.obronex.vr.runscene.SceneConfig;

import cnvr.obronex.imageviewer.lihai.stage.ImageViewerScene;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;
import test.vr.VrHost;

/** Gaze picking in VR: the head turned to an item picks it, and a held gaze opens it. */
@RunWith(RobolectricTestRunner.class)
public class GazePickingTest {

    @BeforeClass
    public static void startServers() throws Exception {
        StubServer.start();
    }

    private static float[] yaw(float degrees) {
        float[] m = new float[16];
        Matrix.setRotateM(m, 0, degrees, 0, 1, 0);
        return m;
    }

    @Test
    public void lookingAtThePocketTabAloneOpensThePocket() {
        VrHost.enter();
        VrHost.lookAt(ImageViewerScene.getSceneController().tabPart.getButtons().get(0));
        VrHost.shows("VR_page_pocket_class");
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
