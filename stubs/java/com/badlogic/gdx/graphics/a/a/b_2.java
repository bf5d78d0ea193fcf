// Stand-in for a type id of libGDX's g3d attributes under the obfuscated name graphics.a.a.b_2 (b = blending);
// the depth test and cull face ids are DepthTestAttribute.Type and IntAttribute.CullFace.
package com.badlogic.gdx.graphics.a.a;

public class b_2 {
    public static final long b = 1 << 4;
}
