// Stand-in for the type ids of libGDX's g3d attributes under the obfuscated name graphics.a.a.b_2 (b = blending).
package com.badlogic.gdx.graphics.a.a;

public class b_2 {
    public static final long b = 1 << 4;
    static final long DEPTH_TEST = 1 << 5, CULL_FACE = 1 << 6;
}
