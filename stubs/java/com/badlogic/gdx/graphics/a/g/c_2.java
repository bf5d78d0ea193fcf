// Stand-in for libGDX's g3d.utils.BaseShaderProvider under its obfuscated name graphics.a.g.c_2: b = getShader
// (a cached shader that can render it, else a new one from a = createShader), a() = dispose.
package com.badlogic.gdx.graphics.a.g;

import com.badlogic.gdx.graphics.a.h;
import com.badlogic.gdx.graphics.a.j;
import com.badlogic.gdx.graphics.g3d.utils.ShaderProvider;

import java.util.ArrayList;
import java.util.List;

public abstract class c_2 implements ShaderProvider {
    protected final List<j> shaders = new ArrayList<>();

    protected abstract j a(h renderable);

    @Override
    public j b(h renderable) {
        for (j shader : shaders) if (shader.a_(renderable)) return shader;
        j shader = a(renderable);
        shader.init();
        shaders.add(shader);
        return shader;
    }

    @Override
    public void a() {
        for (j shader : shaders) shader.dispose();
        shaders.clear();
    }
}
