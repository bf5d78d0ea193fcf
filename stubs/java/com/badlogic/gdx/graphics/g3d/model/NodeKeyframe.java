// Stand-in for libGDX's g3d.model.NodeKeyframe: the value.
package com.badlogic.gdx.graphics.g3d.model;

public class NodeKeyframe<T> {
    public T value;
}
