// Stand-in for libGDX's g3d.attributes.DepthTestAttribute under its obfuscated name graphics.a.a.d_2.
package com.badlogic.gdx.graphics.a.a;

public class d_2 extends com.badlogic.gdx.graphics.a.a_2 {
    public final int depthFunc;

    public d_2() {
        this(515);
    }

    public d_2(int depthFunc) {
        super(b_2.DEPTH_TEST);
        this.depthFunc = depthFunc;
    }
}
