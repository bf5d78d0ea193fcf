// Stand-in for libGDX's g3d.model.NodePart (nameless in the project): mesh part and material.
package com.badlogic.gdx.graphics.g3d.model;

import com.badlogic.gdx.graphics.g3d.Material;

public class NodePart {
    public MeshPart meshPart;
    public Material material;

    public NodePart(MeshPart meshPart, Material material) {
        this.meshPart = meshPart;
        this.material = material;
    }
}
