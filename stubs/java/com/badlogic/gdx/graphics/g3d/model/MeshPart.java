// Stand-in for libGDX's g3d.model.MeshPart (nameless in the project): e = mesh, a(shader) = render (no GL).
package com.badlogic.gdx.graphics.g3d.model;

import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.badlogic.gdx.graphics.Mesh;

public class MeshPart {
    public final Mesh e;

    public MeshPart(Mesh mesh) {
        e = mesh;
    }

    public void a(ShaderProgram shader) {
        e.render(shader, 4);
    }
}
