// Stand-in for libGDX's g3d.utils.DefaultShaderProvider.
package com.badlogic.gdx.graphics.g3d.utils;

import com.badlogic.gdx.graphics.g3d.shaders.DefaultShader;
import com.badlogic.gdx.graphics.g3d.Renderable;
import com.badlogic.gdx.graphics.g3d.Shader;
import com.badlogic.gdx.graphics.a.g.c_2;

public class DefaultShaderProvider extends c_2 {
    @Override
    protected Shader a(Renderable renderable) {
        return new DefaultShader(renderable, new DefaultShader.Config());
    }
}
