// Stand-in for libGDX's g3d.ModelBatch under its obfuscated name graphics.a.f_2: a(camera) = begin,
// a(provider[, environment][, shader]) = render, c() = end, e() = dispose, a() = the shader provider.
// There is no GL, so it keeps the camera and the provider and draws nothing.
package com.badlogic.gdx.graphics.a;

import com.badlogic.gdx.graphics.a.g.d_2;
import com.badlogic.gdx.graphics.a.g.e_2;
import com.badlogic.gdx.graphics.a.g.l;

public class f_2 {
    final l provider;
    com.badlogic.gdx.graphics.Camera camera;

    public f_2() {
        this(null, new e_2(), null);
    }

    public f_2(com.badlogic.gdx.graphics.a.g.j context, l provider, d_2 sorter) {
        this.provider = provider;
    }

    public l a() {
        return provider;
    }

    public void a(com.badlogic.gdx.graphics.Camera camera) {
        this.camera = camera;
    }

    public void a(i provider) {
    }

    public void a(i provider, c_2 environment) {
    }

    public void a(i provider, j shader) {
    }

    public void a(i provider, c_2 environment, j shader) {
    }

    public void c() {
        camera = null;
    }

    public void e() {
        provider.a();
    }
}
