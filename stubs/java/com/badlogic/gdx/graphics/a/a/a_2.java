// Stand-in for libGDX's g3d.attributes.BlendingAttribute under its obfuscated name graphics.a.a.a_2.
package com.badlogic.gdx.graphics.a.a;

public class a_2 extends com.badlogic.gdx.graphics.a.a_2 {
    public a_2() {
        super(b_2.b);
    }
}
