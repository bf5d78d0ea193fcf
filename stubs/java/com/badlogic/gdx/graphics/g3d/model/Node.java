// Stand-in for libGDX's g3d.model.Node: id, translation, rotation, scale, local and global transform, parts.
package com.badlogic.gdx.graphics.g3d.model;

import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.math.Quaternion;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.utils.Array;

public class Node {
    public String id;
    public final Vector3 translation = new Vector3();
    public final Quaternion rotation = new Quaternion();
    public final Vector3 scale = new Vector3(1, 1, 1);
    public final Matrix4 localTransform = new Matrix4();
    public final Matrix4 globalTransform = new Matrix4();
    public final Array<NodePart> parts = new Array<>();

    /**
     * Copies only id and parts, unlike libGDX; translation, rotation, scale and transforms stay at
     * their defaults.
     */
    public Node copy() {
        Node out = new Node();
        out.id = id;
        for (NodePart part : parts) out.parts.add(new NodePart(part.meshPart, part.material));
        return out;
    }
}
