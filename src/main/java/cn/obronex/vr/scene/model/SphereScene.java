/*
 * Builds one sphere model, 1 unit across and mirrored along z by its negative depth, and creates
 * SceneModel nodes that share it, scaled uniformly. Every scale argument is doubled, so it acts as
 * a radius: scale 5 gives a sphere 10 units wide.
 */
package cn.obronex.vr.scene.model;

import cn.obronex.vr.runscene.gdx.SceneModel;

import com.badlogic.gdx.graphics.g3d.attributes.IntAttribute;
import com.badlogic.gdx.graphics.g3d.Material;
import com.badlogic.gdx.graphics.g3d.Model;
import com.badlogic.gdx.graphics.g3d.utils.ModelBuilder;

public class SphereScene {
    Model sphere = createSphere();

    public SceneModel createSceneNode(float scale) {
        SceneModel node = new SceneModel(sphere);
        node.transform.scale(scale * 2, scale * 2, scale * 2);
        node.calculateTransforms();
        return node;
    }

    public Model createSphere() {
        Model mesh = new ModelBuilder()
                .createSphere(1.0f, 1.0f, -1.0f, 32, 32, 4, new Material(), 25L);
        return mesh;
    }

    @Deprecated
    public SceneModel createTexturedNode(float scale) {
        SceneModel modelInstance = new SceneModel(sphere);
        modelInstance.transform.scale(scale * 2, scale * 2, scale * 2);
        modelInstance.calculateTransforms();
        // Cull-face value 0 matches no GL face constant, so libGDX turns face culling off and both
        // sides of the sphere draw.
        modelInstance.materials.first().set(IntAttribute.createCullFace(0));
        return modelInstance;
    }

    public void dispose() {
        if (sphere != null) {
            sphere.dispose();
            sphere = null;
        }
    }


}
