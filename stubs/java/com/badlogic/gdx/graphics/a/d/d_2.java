// Stand-in for libGDX's g3d.model.NodeAnimation under its obfuscated name graphics.a.d.d_2: b/d = translation/scaling keys.
package com.badlogic.gdx.graphics.a.d;

import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.utils.Array;

public class d_2 {
    public Array<e_2<Vector3>> b, d;
}
