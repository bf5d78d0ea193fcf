/*
 * Sprite that shows one horizontal slice of a texture split into equal frames, with the slice
 * position driven by the SpriteBase linked through setListener. Both release() and updateTexture()
 * compute progress as index over duration and hand the narrowed viewport to the renderer's
 * visitor. Position, rotation and scale are kept in its own fields rather than the ones
 * TransformNode.applyTransform reads.
 */
package cn.obronex.vr.banner.sprite;

import cn.obronex.vr.runscene.intf.SceneHost;
import cn.obronex.vr.runscene.math.Vector3;
import cn.obronex.vr.runscene.node.ModelTransform;
import cn.obronex.vr.runscene.visitor.Viewport2;
import cn.obronex.vr.chartlet.SpriteModel;

public class SpriteNode extends TransformNode {

    SpriteBase animation;

    private Vector3 basePosition;
    private Vector3 baseRotation;
    private Vector3 baseScale;

    public SpriteNode(SceneHost sceneHost, SpriteModel chartlet, ModelTransform transform) {
        super(sceneHost, chartlet, transform);
    }

    @Override
    public void setStrategyType(int strategyType) {
    }

    /**
     * Narrows the viewport to the horizontal slice of the given frame, shrunk by the progress.
     */
    protected Viewport2 computeUv(Viewport2 viewport, int imageType, int frameIndex, float percent) {
        // imageType is used as the frame count: width 400 and 4 frames give v = 100; for frame 1,
        // progress 0 gives fx = 150 / 400 = 0.375 and fy = 0.5, and progress 1 gives fx = 0.25 and
        // fy = 0.375, so a half-frame window slides from the right half to the left half.
        float v = (float) viewport.getWidth() / imageType;
        float fx = (frameIndex * v + 0 * v + v / 2 * (1 - percent)) / viewport.getWidth();
        float fy = (frameIndex * v + 1 * v - v / 2 * percent) / viewport.getWidth();
        // The viewport passed in is changed in place and returned; the right and bottom bounds are
        // fy and 1 divided by the current right and bottom.
        viewport.setBounds(
                viewport.getLeft() + fx,
                viewport.getTop() + 0.0f,
                fy / viewport.getRight(),
                1.0f / viewport.getBottom());
        return viewport;
    }

    @Override
    public void release() {
        Viewport2 viewport = textures.getTexture();
        if (viewport != null) {
            scaledWidth = getTransformScaleX();
            scaledHeight = getTransformScaleY();
            float progress;
            if (animation != null) {
                // The integer index is divided by the integer duration in float, so index 30 of
                // 100 gives 0.3.
                progress = (float) animation.getIndex() / animation.getDuration();
            } else {
                progress = 0;
            }
            renderer.setTransform(host.getModelMatrix());
            renderer.getBinder().getVisitor().visit(computeUv(viewport, primitiveType, currentIndex, progress));
        }
    }

    public void setListener(SpriteBase animation) {
        this.animation = animation;
    }

    /**
     * Recomputes the texture coordinates from the animation progress.
     */
    void updateTexture() {
        Viewport2 viewport = textures.getTexture();
        float progress;
        if (animation != null) {
            progress = (float) animation.getIndex() / animation.getDuration();
        } else {
            progress = 0;
        }
        renderer.getBinder().getVisitor().visit(computeUv(viewport, primitiveType, currentIndex, progress));
    }

    @Override
    public void setPosition(Vector3 position) {
        // TransformNode's constructor calls these overrides, so the ModelTransform values land
        // here; these fields have no initializer, so Java keeps them after the superclass
        // constructor returns.
        basePosition = position;
    }

    @Override
    public Vector3 getPosition() {
        return basePosition;
    }

    @Override
    public void setRotation(Vector3 rotation) {
        baseRotation = rotation;
    }

    @Override
    public void setScale(Vector3 scale) {
        baseScale = scale;
    }
}
