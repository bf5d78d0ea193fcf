// Stand-in for libGDX's g3d.Model: nodes, animations, dispose. A model is one node with one mesh part;
// the mesh keeps its vertices, nothing is drawn.
package com.badlogic.gdx.graphics.g3d;

import com.badlogic.gdx.graphics.g3d.model.MeshPart;
import com.badlogic.gdx.graphics.g3d.model.NodePart;
import com.badlogic.gdx.graphics.g3d.model.Node;
import com.badlogic.gdx.graphics.Mesh;
import com.badlogic.gdx.utils.Array;

public class Model {
    public final Array<Node> nodes = new Array<>();
    public final Array<com.badlogic.gdx.graphics.g3d.model.Animation> animations = new Array<>();

    public Model(Mesh mesh, Material material) {
        Node node = new Node();
        node.id = "node1";
        node.parts.add(new NodePart(new MeshPart(mesh), material));
        nodes.add(node);
    }

    public void dispose() {
        for (Node node : nodes) for (NodePart part : node.parts) part.meshPart.mesh.dispose();
    }
}
