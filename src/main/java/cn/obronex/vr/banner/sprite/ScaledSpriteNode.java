/*
 * Sprite node that takes its texture-slice progress from the animation's state instead of its
 * index, so SpriteBase.setState, which calls node.updateTexture only when the value changes,
 * drives which part of the frame is shown.
 */
package cn.obronex.vr.banner.sprite;

import cn.obronex.vr.runscene.intf.SceneHost;
import cn.obronex.vr.runscene.node.ModelTransform;
import cn.obronex.vr.runscene.visitor.Viewport2;
import cn.obronex.vr.chartlet.SpriteModel;

public class ScaledSpriteNode extends SpriteNode {

    public ScaledSpriteNode(SceneHost sceneHost, SpriteModel chartlet, ModelTransform transform) {
        super(sceneHost, chartlet, transform);
    }

    @Override
    public void release() {
        // Refreshes the scaled size from the transform, applies the host model matrix and uploads
        // the recomputed slice; nothing happens while getTexture returns null.
        Viewport2 viewport = textures.getTexture();
        if (viewport != null) {
            scaledWidth = getTransformScaleX();
            scaledHeight = getTransformScaleY();
            float progress;
            if (animation != null) {
                progress = (float) animation.getState() / animation.getDuration();
            } else {
                progress = 0;
            }
            renderer.setTransform(host.getModelMatrix());
            renderer.getBinder().getVisitor().visit(computeUv(viewport, primitiveType, currentIndex, progress));
        }
    }

    /**
     * Recomputes the texture coordinates from the animation state.
     */
    @Override
    void updateTexture() {
        Viewport2 viewport = textures.getTexture();
        float progress;
        // State 50 with duration 100 gives progress 0.5; with no animation the slice is taken at
        // progress 0.
        if (animation != null) {
            progress = (float) animation.getState() / animation.getDuration();
        } else {
            progress = 0;
        }
        renderer.getBinder().getVisitor().visit(computeUv(viewport, primitiveType, currentIndex, progress));
    }
}
