// Stand-in for libGDX's g3d.utils.DefaultShaderProvider.
package com.badlogic.gdx.graphics.g3d.utils;

import com.badlogic.gdx.graphics.g3d.shaders.DefaultShader;
import com.badlogic.gdx.graphics.g3d.Renderable;
import com.badlogic.gdx.graphics.g3d.Shader;

public class DefaultShaderProvider extends BaseShaderProvider {
    @Override
    protected Shader createShader(Renderable renderable) {
        // Uses a fresh config each time; libGDX passes the provider's own config.
        return new DefaultShader(renderable, new DefaultShader.Config());
    }
}
