// Stand-in for libGDX's g3d.Model under its obfuscated name graphics.a.e_2: b = nodes, c = animations,
// e = dispose. A model is one node with one mesh part; the mesh keeps its vertices, nothing is drawn.
package com.badlogic.gdx.graphics.a;

import com.badlogic.gdx.graphics.g3d.model.MeshPart;
import com.badlogic.gdx.graphics.g3d.model.NodePart;
import com.badlogic.gdx.graphics.g3d.model.Node;
import com.badlogic.gdx.graphics.Mesh;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.graphics.g3d.Material;

public class e_2 extends com.badlogic.gdx.graphics.g3d.Model {
    public final Array<Node> b = new Array<>();
    public final Array<com.badlogic.gdx.graphics.g3d.model.Animation> c = new Array<>();

    public e_2(Mesh mesh, Material material) {
        Node node = new Node();
        node.a = "node1";
        node.i.a(new NodePart(new MeshPart(mesh), material));
        b.a(node);
    }

    public void e() {
        for (Node node : b) for (NodePart part : node.i) part.a.e.dispose();
    }
}
