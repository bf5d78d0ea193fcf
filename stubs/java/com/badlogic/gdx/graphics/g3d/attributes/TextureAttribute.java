// Stand-in for libGDX's g3d.attributes.TextureAttribute: b/f = diffuse/
// specular type ids, j = texture descriptor; static a/b/c/d = create diffuse/specular/bump/ambient, b(region) = set.
package com.badlogic.gdx.graphics.g3d.attributes;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g3d.utils.TextureDescriptor;

public class TextureAttribute extends com.badlogic.gdx.graphics.g3d.Attribute {
    public static final long b = 1, f = 2, BUMP = 4, AMBIENT = 8;
    public final TextureDescriptor j = new TextureDescriptor();

    public TextureAttribute(long type, Texture texture) {
        super(type);
        j.a = texture;
    }

    public static TextureAttribute a(Texture texture) {
        return new TextureAttribute(b, texture);
    }

    public static TextureAttribute b(Texture texture) {
        return new TextureAttribute(f, texture);
    }

    public static TextureAttribute c(Texture texture) {
        return new TextureAttribute(BUMP, texture);
    }

    public static TextureAttribute d(Texture texture) {
        return new TextureAttribute(AMBIENT, texture);
    }

    public void b(com.badlogic.gdx.graphics.g2d.TextureRegion region) {
        j.a = region;
    }
}
