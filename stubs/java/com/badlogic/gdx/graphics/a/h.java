// Stand-in for libGDX's g3d.Renderable under its obfuscated name graphics.a.h: b = world transform,
// c = mesh part, d = material, g = shader, h = user data; a(other) = set.
package com.badlogic.gdx.graphics.a;

import com.badlogic.gdx.graphics.g3d.model.MeshPart;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.graphics.g3d.Material;

public class h {
    public final Matrix4 b = new Matrix4();
    public MeshPart c;
    public Material d;
    public j g;
    public Object h;

    public h a(h other) {
        b.set(other.b);
        c = other.c;
        d = other.d;
        g = other.g;
        h = other.h;
        return this;
    }
}
