// Stand-in for libGDX's g3d.attributes.IntAttribute: the CullFace type id and createCullFace.
package com.badlogic.gdx.graphics.g3d.attributes;

public class IntAttribute extends com.badlogic.gdx.graphics.g3d.Attribute {
    public static final long CullFace = 1 << 6;

    public final int value;

    IntAttribute(long type, int value) {
        super(type);
        this.value = value;
    }

    public static IntAttribute createCullFace(int face) {
        return new IntAttribute(CullFace, face);
    }
}
