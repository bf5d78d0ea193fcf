// Stand-in for libGDX's g3d.Renderable: worldTransform, meshPart, material, shader, userData; set(other).
package com.badlogic.gdx.graphics.g3d;

import com.badlogic.gdx.graphics.g3d.model.MeshPart;
import com.badlogic.gdx.math.Matrix4;

public class Renderable {
    public final Matrix4 worldTransform = new Matrix4();
    public MeshPart meshPart;
    public Material material;
    public Shader shader;
    public Object userData;

    public Renderable set(Renderable other) {
        worldTransform.set(other.worldTransform);
        // The other's MeshPart is shared here; libGDX copies its fields into its own MeshPart.
        meshPart = other.meshPart;
        material = other.material;
        shader = other.shader;
        userData = other.userData;
        return this;
    }
}
