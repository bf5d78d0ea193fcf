// Stand-in for libGDX's g3d.model.NodeAnimation: translation and scaling keys.
package com.badlogic.gdx.graphics.g3d.model;

import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.utils.Array;

public class NodeAnimation {
    public Array<NodeKeyframe<Vector3>> translation, scaling;
}
