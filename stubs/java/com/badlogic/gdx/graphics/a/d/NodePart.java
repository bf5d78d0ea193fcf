// Stand-in for libGDX's g3d.model.NodePart (nameless in the project): a = mesh part, b = material.
package com.badlogic.gdx.graphics.a.d;

import com.badlogic.gdx.graphics.a.d_2;

public class NodePart {
    public MeshPart a;
    public d_2 b;

    public NodePart(MeshPart meshPart, d_2 material) {
        a = meshPart;
        b = material;
    }
}
