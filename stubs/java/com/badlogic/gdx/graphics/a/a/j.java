// Stand-in for libGDX's g3d.attributes.TextureAttribute under its obfuscated name graphics.a.a.j: b/f = diffuse/
// specular type ids, j = texture descriptor; static a/b/c/d = create diffuse/specular/bump/ambient, b(region) = set.
package com.badlogic.gdx.graphics.a.a;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.a.g.TextureDescriptor;

public class j extends com.badlogic.gdx.graphics.a.a_2 {
    public static final long b = 1, f = 2, BUMP = 4, AMBIENT = 8;
    public final TextureDescriptor j = new TextureDescriptor();

    public j(long type, Texture texture) {
        super(type);
        j.a = texture;
    }

    public static j a(Texture texture) {
        return new j(b, texture);
    }

    public static j b(Texture texture) {
        return new j(f, texture);
    }

    public static j c(Texture texture) {
        return new j(BUMP, texture);
    }

    public static j d(Texture texture) {
        return new j(AMBIENT, texture);
    }

    public void b(com.badlogic.gdx.graphics.g2d.TextureRegion region) {
        j.a = region;
    }
}
