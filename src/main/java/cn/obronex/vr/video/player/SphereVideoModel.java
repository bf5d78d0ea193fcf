/*
 * Builds a sphere 100 units across, mirrored along z, copies its first mesh part's mesh into the
 * inherited model field, then disposes the builder's model so only that copy remains.
 */
package cn.obronex.vr.video.player;

import com.badlogic.gdx.graphics.g3d.Material;
import com.badlogic.gdx.graphics.g3d.Model;
import com.badlogic.gdx.graphics.g3d.utils.ModelBuilder;

public class SphereVideoModel extends ModelHolder{

    public SphereVideoModel() {
        super();

        // 复制球体模型的网格后释放模型
        Model mesh = new ModelBuilder()
                .createSphere(100.0f, 100.0f, -100.0f, 32, 32, new Material(), 25L);

        model = mesh.nodes.first().parts.first().meshPart.mesh
                .copy(true);
        mesh.dispose();

    }
}
