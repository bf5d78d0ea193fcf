// Stand-in for libGDX's g3d.Renderable under its obfuscated name graphics.a.h: worldTransform,
// meshPart, material, g = shader, h = user data; set(other).
package com.badlogic.gdx.graphics.a;

import com.badlogic.gdx.graphics.g3d.model.MeshPart;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.graphics.g3d.Material;

public class h {
    public final Matrix4 worldTransform = new Matrix4();
    public MeshPart meshPart;
    public Material material;
    public j g;
    public Object h;

    public h set(h other) {
        worldTransform.set(other.worldTransform);
        meshPart = other.meshPart;
        material = other.material;
        g = other.g;
        h = other.h;
        return this;
    }
}
