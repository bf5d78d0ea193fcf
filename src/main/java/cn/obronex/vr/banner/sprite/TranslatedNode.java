/*
 * Transform node whose matrix adds a 0.02 translation along z after the rotations and before the
 * scale. It also copies the finished matrix into the host's model matrix, which the sprite nodes'
 * release() passes to their renderer. InterpolatedSprite calls applyTransform on such a node after
 * moving it.
 */
package cn.obronex.vr.banner.sprite;

import cn.obronex.vr.runscene.intf.SceneHost;
import cn.obronex.vr.runscene.math.RSMatrix4;
import cn.obronex.vr.runscene.node.ModelTransform;
import cn.obronex.vr.chartlet.SpriteModel;

public class TranslatedNode extends TransformNode {

    public TranslatedNode(SceneHost sceneHost, SpriteModel chartlet, ModelTransform transform) {
        super(sceneHost, chartlet, transform);
    }

    @Override
    public void applyTransform() {
        RSMatrix4 translation = new RSMatrix4();
        translation.setToTranslation(position3.x, position3.y, position3.z);
        translation.rotate(0, 1, 0, rotation.y);
        translation.rotate(1, 0, 0, rotation.x);
        translation.rotate(0, 0, 1, rotation.z);
        translation.translate(0, 0, 0.02f);
        translation.scale(scale.x, scale.y, scale.z);
        renderer.setTransform(translation);
        host.getModelMatrix().set(translation);
        renderer.calculateTransforms();
    }
}
