// Stand-in for libGDX's g3d.attributes.IntAttribute under its obfuscated name graphics.a.a.g (a = createCullFace).
package com.badlogic.gdx.graphics.a.a;

public class g extends com.badlogic.gdx.graphics.a.a_2 {
    public final int value;

    g(long type, int value) {
        super(type);
        this.value = value;
    }

    public static g a(int face) {
        return new g(b_2.CULL_FACE, face);
    }
}
