// Stand-in for libGDX's g3d.utils.BaseShaderProvider: getShader is a cached shader that can render it,
// else a new one from createShader; dispose disposes the cached shaders.
package com.badlogic.gdx.graphics.g3d.utils;

import com.badlogic.gdx.graphics.g3d.Renderable;
import com.badlogic.gdx.graphics.g3d.Shader;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseShaderProvider implements ShaderProvider {
    protected final List<Shader> shaders = new ArrayList<>();

    protected abstract Shader createShader(Renderable renderable);

    @Override
    public Shader getShader(Renderable renderable) {
        for (Shader shader : shaders) if (shader.canRender(renderable)) return shader;
        Shader shader = createShader(renderable);
        shader.init();
        shaders.add(shader);
        return shader;
    }

    @Override
    public void dispose() {
        for (Shader shader : shaders) shader.dispose();
        shaders.clear();
    }
}
