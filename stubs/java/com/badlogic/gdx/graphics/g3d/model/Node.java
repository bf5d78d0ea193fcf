// Stand-in for libGDX's g3d.model.Node: a = id, d/e/f = translation/
// rotation/scale, g/h = local/global transform, i = parts.
package com.badlogic.gdx.graphics.g3d.model;

import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.math.Quaternion;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.utils.Array;

public class Node {
    public String a;
    public final Vector3 d = new Vector3();
    public final Quaternion e = new Quaternion();
    public final Vector3 f = new Vector3(1, 1, 1);
    public final Matrix4 g = new Matrix4();
    public final Matrix4 h = new Matrix4();
    public final Array<NodePart> i = new Array<>();

    public Node copy() {
        Node out = new Node();
        out.a = a;
        for (NodePart part : i) out.i.a(new NodePart(part.a, part.b));
        return out;
    }
}
