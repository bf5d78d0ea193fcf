// Stand-in for libGDX's g3d.model.Animation: id and node animations.
package com.badlogic.gdx.graphics.g3d.model;

public class Animation {
    public String id;
    public final com.badlogic.gdx.utils.Array<NodeAnimation> nodeAnimations = new com.badlogic.gdx.utils.Array<>();
}
