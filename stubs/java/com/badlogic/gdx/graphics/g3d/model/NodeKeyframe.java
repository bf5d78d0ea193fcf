// Stand-in for libGDX's g3d.model.NodeKeyframe: b = value.
package com.badlogic.gdx.graphics.g3d.model;

public class NodeKeyframe<T> {
    public T b;
}
