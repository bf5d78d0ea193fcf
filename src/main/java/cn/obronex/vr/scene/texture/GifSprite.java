/*
 * A Chartlet that shows a shared GifAnimation by replacing the diffuse texture of its first
 * material whenever the animation's frame index changes. It only reads that index and never
 * advances the animation itself.
 */
package cn.obronex.vr.scene.texture;

import cn.obronex.vr.chartlet.Chartlet;

import com.badlogic.gdx.graphics.g2d.TextureRegion;

public class GifSprite extends Chartlet {
    private GifAnimation animation;
    private int lastFrame = -1;//每个对象单独记录已显示的帧索引

    public GifSprite(Chartlet nilRegion) {
        super(nilRegion);
    }

    public void setListener(GifAnimation animation) {
        this.animation = animation;
    }

    @Override
    public void update(float totalTime) {
        if (isRenderable()) {
            //动画帧播放
            super.update(totalTime);
            if (animation == null)
                return;
            // Comparing against lastFrame means the texture is replaced only on a change. The
            // first material must carry a Diffuse TextureAttribute, and the animation must already
            // have frames.
            if (lastFrame != animation.getFrameIndex()) {
                lastFrame = animation.getFrameIndex();
                ((com.badlogic.gdx.graphics.g3d.attributes.TextureAttribute) getEngine().materials.get(0).get(com.badlogic.gdx.graphics.g3d.attributes.TextureAttribute.Diffuse)).set(new TextureRegion(animation.getCurrentFrame()));
            }
        }
    }

    /**
     * The copy shares the same GifAnimation and starts with lastFrame -1, so its first renderable
     * update sets the texture even if the frame has not changed.
     */
    @Override
    public Chartlet copy() {
        GifSprite sprite = new GifSprite(this);
        if (animation != null) {
            sprite.animation = animation.copy();
        }
        return sprite;
    }
}
