// Stand-in for libGDX's g3d.model.MeshPart (nameless in the project): the mesh; render draws nothing (no GL).
package com.badlogic.gdx.graphics.g3d.model;

import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.badlogic.gdx.graphics.Mesh;

public class MeshPart {
    public final Mesh mesh;

    public MeshPart(Mesh mesh) {
        this.mesh = mesh;
    }

    public void render(ShaderProgram shader) {
        mesh.render(shader, 4);
    }
}
