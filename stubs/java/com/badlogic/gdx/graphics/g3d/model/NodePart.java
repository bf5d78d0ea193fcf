// Stand-in for libGDX's g3d.model.NodePart (nameless in the project): a = mesh part, b = material.
package com.badlogic.gdx.graphics.g3d.model;

import com.badlogic.gdx.graphics.g3d.Material;

public class NodePart {
    public MeshPart a;
    public Material b;

    public NodePart(MeshPart meshPart, Material material) {
        a = meshPart;
        b = material;
    }
}
