// Stand-in for libGDX's g3d.Attribute: a typed material/environment entry.
package com.badlogic.gdx.graphics.g3d;

public class Attribute {
    public final long type;

    public Attribute(long type) {
        this.type = type;
    }
}
