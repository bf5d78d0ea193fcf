// Stand-in for libGDX's math.Quaternion (a node's rotation, nameless in the project): x, y, z, w.
package com.badlogic.gdx.math;

public class Quaternion {
    public float x, y, z, w = 1;

    public Quaternion idt() {
        x = y = z = 0;
        w = 1;
        return this;
    }
}
