// Stand-in for the fork's graphics.a_2: a texture that shows one atlas region (same texture, region size).
package com.badlogic.gdx.graphics;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;

public class a_2 extends Texture {
    public a_2(TextureAtlas.AtlasRegion region) {
        super(region.getTexture(), region.getWidth(), region.getHeight());
    }

    protected a_2(Texture texture, int width, int height) {
        super(texture, width, height);
    }
}
