// Stand-in for libGDX's g3d.Material under its obfuscated name graphics.a.d_2.
package com.badlogic.gdx.graphics.a;

public class d_2 extends com.badlogic.gdx.graphics.g3d.Attributes {
    public d_2 copy() {
        d_2 m = new d_2();
        m.attributes.putAll(attributes);
        return m;
    }
}
