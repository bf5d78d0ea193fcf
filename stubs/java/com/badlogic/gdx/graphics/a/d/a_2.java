// Stand-in for libGDX's g3d.model.Animation under its obfuscated name graphics.a.d.a_2: a = id, c = node animations.
package com.badlogic.gdx.graphics.a.d;

public class a_2 {
    public String a;
    public final com.badlogic.gdx.utils.Array<d_2> c = new com.badlogic.gdx.utils.Array<>();
}
