// Stand-in for libGDX's g3d.Model under its obfuscated name graphics.a.e_2: b = nodes, c = animations,
// e = dispose. A model is one node with one mesh part; the mesh keeps its vertices, nothing is drawn.
package com.badlogic.gdx.graphics.a;

import com.badlogic.gdx.graphics.a.d.MeshPart;
import com.badlogic.gdx.graphics.a.d.NodePart;
import com.badlogic.gdx.graphics.a.d.c_2;
import com.badlogic.gdx.graphics.Mesh;
import com.badlogic.gdx.utils.Array;

public class e_2 extends com.badlogic.gdx.graphics.g3d.Model {
    public final Array<c_2> b = new Array<>();
    public final Array<com.badlogic.gdx.graphics.a.d.a_2> c = new Array<>();

    public e_2(Mesh mesh, d_2 material) {
        c_2 node = new c_2();
        node.a = "node1";
        node.i.a(new NodePart(new MeshPart(mesh), material));
        b.a(node);
    }

    public void e() {
        for (c_2 node : b) for (NodePart part : node.i) part.a.e.e();
    }
}
