// Stand-in for libGDX's g3d.attributes.DepthTestAttribute.
package com.badlogic.gdx.graphics.g3d.attributes;

public class DepthTestAttribute extends com.badlogic.gdx.graphics.g3d.Attribute {
    public static final long Type = 1 << 5;

    /**
     * Has no depth range or depth mask, unlike libGDX.
     */
    public final int depthFunc;

    public DepthTestAttribute() {
        this(515);
    }

    public DepthTestAttribute(int depthFunc) {
        super(Type);
        this.depthFunc = depthFunc;
    }
}
