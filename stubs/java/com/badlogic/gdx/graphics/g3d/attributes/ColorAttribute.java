// Stand-in for libGDX's g3d.attributes.ColorAttribute (with the AmbientLight type id): a typed colour.
package com.badlogic.gdx.graphics.g3d.attributes;

public class ColorAttribute extends com.badlogic.gdx.graphics.g3d.Attribute {
    public static final long AmbientLight = 1 << 7;
    public final float r, gr, b, a;

    public ColorAttribute(long type, float r, float g, float b, float a) {
        super(type);
        this.r = r;
        this.gr = g;
        this.b = b;
        this.a = a;
    }
}
