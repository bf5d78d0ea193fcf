/*
 * TextureRegion that also counts as a Viewport2, so TextureAdapter can set it on a material.
 */
package cn.obronex.vr.runscene.gdx;

import cn.obronex.vr.runscene.visitor.Viewport2;
import cn.obronex.vr.runscene.visitor.Visitable;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

public class TextureRegionHolder extends TextureRegion implements Viewport2 {
    /**
     * The region covers the whole texture. A source that is not a TextureWrapper holding a Texture
     * fails with ClassCastException.
     */
    public TextureRegionHolder(Visitable texture) {
        super((Texture) ((TextureWrapper)texture).get());
    }

    public TextureRegionHolder(Viewport2 region) {
        super((TextureRegion) region);
    }

    public TextureRegionHolder(TextureRegion region) {
        super(region);
    }

    // releases the texture behind this region
    public void reload() {
        getTexture().dispose();
    }
}
