// Stand-in for libGDX's g3d.attributes.TextureAttribute: the Diffuse/Specular/Bump/Ambient type ids, the
// textureDescription, createDiffuse/createSpecular/createBump/createAmbient and set(region).
package com.badlogic.gdx.graphics.g3d.attributes;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g3d.utils.TextureDescriptor;

public class TextureAttribute extends com.badlogic.gdx.graphics.g3d.Attribute {
    public static final long Diffuse = 1, Specular = 2, Bump = 4, Ambient = 8;
    public final TextureDescriptor textureDescription = new TextureDescriptor();

    public TextureAttribute(long type, Texture texture) {
        super(type);
        textureDescription.texture = texture;
    }

    public static TextureAttribute createDiffuse(Texture texture) {
        return new TextureAttribute(Diffuse, texture);
    }

    public static TextureAttribute createSpecular(Texture texture) {
        return new TextureAttribute(Specular, texture);
    }

    public static TextureAttribute createBump(Texture texture) {
        return new TextureAttribute(Bump, texture);
    }

    public static TextureAttribute createAmbient(Texture texture) {
        return new TextureAttribute(Ambient, texture);
    }

    /**
     * Stores the region itself and no UV offset or scale, unlike libGDX, which takes the region's
     * texture and its UV bounds.
     */
    public void set(com.badlogic.gdx.graphics.g2d.TextureRegion region) {
        textureDescription.texture = region;
    }
}
