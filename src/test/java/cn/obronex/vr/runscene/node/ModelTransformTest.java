package cn.obronex.vr.runscene.node;

import static org.junit.Assert.assertArrayEquals;

import android.app.Application;

import cn.obronex.vr.runscene.math.Vector3;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** A node's transform goes into its model matrix and comes back out of it unchanged. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ModelTransformTest {

    private static float[] xyz(Vector3 v) {
        return new float[]{v.x, v.y, v.z};
    }

    @Test
    public void positionRotationAndScaleAreReadBackFromTheMatrix() {
        ModelTransform placed = new ModelTransform(new ModelTransform.TransformData(1, 2, -3, 10, 30, 5, 2, 3, 1));
        PieceTransData read = new PieceTransData(placed.getModelMatrix());
        assertArrayEquals(new float[]{1, 2, -3}, xyz(read.getPosition()), 1e-4f);
        assertArrayEquals(new float[]{10, 30, 5}, xyz(read.getRotation()), 1e-3f);
        assertArrayEquals(new float[]{2, 3, 1}, xyz(read.getScale()), 1e-4f);
    }
}
