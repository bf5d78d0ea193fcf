// Stand-in for libGDX's g3d.utils.BaseShaderProvider under its obfuscated name graphics.a.g.c_2: b = getShader
// (a cached shader that can render it, else a new one from a = createShader), a() = dispose.
package com.badlogic.gdx.graphics.a.g;

import com.badlogic.gdx.graphics.g3d.Renderable;
import com.badlogic.gdx.graphics.g3d.Shader;
import com.badlogic.gdx.graphics.g3d.utils.ShaderProvider;

import java.util.ArrayList;
import java.util.List;

public abstract class c_2 implements ShaderProvider {
    protected final List<Shader> shaders = new ArrayList<>();

    protected abstract Shader a(Renderable renderable);

    @Override
    public Shader b(Renderable renderable) {
        for (Shader shader : shaders) if (shader.canRender(renderable)) return shader;
        Shader shader = a(renderable);
        shader.init();
        shaders.add(shader);
        return shader;
    }

    @Override
    public void a() {
        for (Shader shader : shaders) shader.dispose();
        shaders.clear();
    }
}
