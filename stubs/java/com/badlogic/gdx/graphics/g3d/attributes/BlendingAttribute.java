// Stand-in for libGDX's g3d.attributes.BlendingAttribute.
package com.badlogic.gdx.graphics.g3d.attributes;

public class BlendingAttribute extends com.badlogic.gdx.graphics.g3d.Attribute {
    public static final long Type = 1 << 4;

    /**
     * Keeps no blend factors or opacity, unlike libGDX.
     */
    public BlendingAttribute() {
        super(Type);
    }
}
