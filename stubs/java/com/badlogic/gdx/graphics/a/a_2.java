// Stand-in for libGDX's g3d.Attribute under its obfuscated name graphics.a.a_2: a typed material/environment entry.
package com.badlogic.gdx.graphics.a;

public class a_2 {
    public final long type;

    public a_2(long type) {
        this.type = type;
    }
}
