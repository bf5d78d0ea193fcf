// Stand-in for libGDX's g3d.attributes.BlendingAttribute.
package com.badlogic.gdx.graphics.g3d.attributes;

import com.badlogic.gdx.graphics.a.a.b_2;

public class BlendingAttribute extends com.badlogic.gdx.graphics.g3d.Attribute {
    public BlendingAttribute() {
        super(b_2.b);
    }
}
