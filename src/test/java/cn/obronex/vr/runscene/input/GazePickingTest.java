package cn.obronex.vr.runscene.input;

import static org.junit.Assert.assertEquals;

import android.opengl.Matrix;

import cn.obronex.vr.runscene.SceneConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The gaze in VR: a head held still is a gaze, a turn is motion (the gaze's dwell opening an item
 * is in test.vr's browsing tests).
 */
@RunWith(RobolectricTestRunner.class)
public class GazePickingTest {

    private static float[] yaw(float degrees) {
        float[] m = new float[16];
        Matrix.setRotateM(m, 0, degrees, 0, 1, 0);
        return m;
    }

    @Test
    public void aGazeNeedsTheHeadStillForTheGazeTimeAndATurnIsMotion() {
        GazeDetector detector = new GazeDetector();
        float[] still = yaw(0);
        detector.updateOrientation(still, 0.1f);
        assertEquals(0, detector.getState());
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
