/*
 * Checks the node transform's round trip and one scene-building rule. The first test builds a
 * model matrix from position, rotation and scale and reads them back through PieceTransData; the
 * second parses a piece with one child from JSON and builds it into an empty group.
 */
package cn.obronex.vr.runscene.node;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import cn.obronex.vr.runscene.bean.PieceInfo;
import cn.obronex.vr.runscene.builder.ObjectPartGroup;
import cn.obronex.vr.runscene.builder.StereoPartBuilder;
import cn.obronex.vr.runscene.math.Vector3;
import cn.obronex.vr.runscene.utils.JsonUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * A node's transform goes into its model matrix and comes back out of it unchanged; a scene file's
 * pieces build into nodes.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ModelTransformTest {

    private static float[] xyz(Vector3 v) {
        return new float[]{v.x, v.y, v.z};
    }

    @Test
    public void positionRotationAndScaleAreReadBackFromTheMatrix() {
        // The nine values come back as position (1, 2, -3), rotation (10, 30, 5) and scale (2, 3,
        // 1), the order the assertions expect.
        ModelTransform placed = new ModelTransform(new ModelTransform.TransformData(1, 2, -3, 10, 30, 5, 2, 3, 1));
        PieceTransData read = new PieceTransData(placed.getModelMatrix());
        assertArrayEquals(new float[]{1, 2, -3}, xyz(read.getPosition()), 1e-4f);
        assertArrayEquals(new float[]{10, 30, 5}, xyz(read.getRotation()), 1e-3f);
        assertArrayEquals(new float[]{2, 3, 1}, xyz(read.getScale()), 1e-4f);
    }

    @Test
    public void aPieceOfAnUnknownNameIsSkippedWhenTheSceneIsBuilt() {
        // One string gives both the room and its child empty position and rotation objects and a
        // unit scale.
        String at = "\"position\":{},\"rotation\":{},\"scale\":{\"x\":1,\"y\":1,\"z\":1}";
        PieceInfo room = JsonUtils.fromJson(PieceInfo.class,
                "{\"name\":\"room\"," + at + ",\"children\":[{\"type\":\"piece\",\"name\":\"lamp\"," + at + "}]}");
        ObjectPartGroup built = new ObjectPartGroup();
        // The builder gets null as its first argument and a request at index 0 for the room; a
        // child named lamp must leave the group with no children.
        new StereoPartBuilder().build(null, new BuildRequest(0, room, built, null));
        assertTrue(built.getChildren().isEmpty());
    }
}
