// Stand-in for libGDX's math.Vector3 under its real name: the x/y/z fields the project reads.
package com.badlogic.gdx.math;

public class Vector3 {
    public float x, y, z;
}
