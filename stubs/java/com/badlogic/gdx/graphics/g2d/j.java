// Stand-in for libGDX's g2d.TextureRegion under its obfuscated name g2d.j (o = getTexture). It extends the
// fork's region texture graphics.a_2, so a region can stand where the project wants a Texture.
package com.badlogic.gdx.graphics.g2d;

import com.badlogic.gdx.graphics.Texture;

public class j extends com.badlogic.gdx.graphics.a_2 {
    final Texture texture;
    final int x, y;

    public j(Texture texture) {
        this(texture, 0, 0, texture.getWidth(), texture.getHeight());
    }

    public j(j region) {
        this(region.texture, region.x, region.y, region.getWidth(), region.getHeight());
    }

    j(Texture texture, int x, int y, int width, int height) {
        super(texture, width, height);
        this.texture = texture;
        this.x = x;
        this.y = y;
    }

    /** getTexture */
    public Texture o() {
        return texture;
    }
}
