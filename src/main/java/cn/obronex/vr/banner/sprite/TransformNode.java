/*
 * Indexed model that keeps position, rotation and scale vectors, seeded from the ModelTransform at
 * construction, and turns them into the renderer's transform when applyTransform is called. The
 * setters store the given vector object itself, so changing it in place and calling applyTransform
 * again moves the model.
 */
package cn.obronex.vr.banner.sprite;

import cn.obronex.vr.runscene.intf.SceneHost;
import cn.obronex.vr.runscene.math.RSMatrix4;
import cn.obronex.vr.runscene.math.Vector3;
import cn.obronex.vr.runscene.node.ModelTransform;
import cn.obronex.vr.chartlet.IndexedModel;
import cn.obronex.vr.chartlet.SpriteModel;

public class TransformNode extends IndexedModel {

    Vector3 position3;
    Vector3 rotation;
    Vector3 scale;

    public TransformNode(SceneHost sceneHost, SpriteModel chartlet, ModelTransform transform) {
        super(sceneHost, chartlet, transform);
        setPosition(transform.getPosition());
        setRotation(transform.getRotation());
        setScale(transform.getScale());
    }

    @Override
    public void setStrategyType(int strategyType) {

    }

    public void applyTransform() {
        // Builds the matrix as translation, then rotations about Y, X and Z in that order, then
        // scale; reordering these calls changes the resulting placement.
        RSMatrix4 translation = new RSMatrix4();
        translation.setToTranslation(position3.x, position3.y, position3.z);
        translation.rotate(0, 1, 0, rotation.y);
        translation.rotate(1, 0, 0, rotation.x);
        translation.rotate(0, 0, 1, rotation.z);
        translation.scale(scale.x, scale.y, scale.z);
        renderer.setTransform(translation);
        renderer.calculateTransforms();
    }

    public void setPosition(Vector3 position) {
        position3 = position;
    }

    public void setRotation(Vector3 rotation) {
        this.rotation = rotation;
    }

    public void setScale(Vector3 scale) {
        this.scale = scale;
    }

    public Vector3 getPosition() {
        return position3;
    }
}
