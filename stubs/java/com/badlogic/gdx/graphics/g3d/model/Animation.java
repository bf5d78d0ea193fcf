// Stand-in for libGDX's g3d.model.Animation: a = id, c = node animations.
package com.badlogic.gdx.graphics.g3d.model;

public class Animation {
    public String a;
    public final com.badlogic.gdx.utils.Array<NodeAnimation> c = new com.badlogic.gdx.utils.Array<>();
}
