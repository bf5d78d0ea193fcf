/*
 * Caching provider for Chartlet picture shaders. Settings2.enabled, read when a shader is created,
 * selects the fade-bookkeeping NormalPictureShader over the uniform-driven PictureShader.
 */
package cn.obronex.vr.render.shader;

import cn.obronex.vr.pick.Settings2;
import com.badlogic.gdx.graphics.g3d.Renderable;
import com.badlogic.gdx.graphics.g3d.Shader;
import com.badlogic.gdx.graphics.g3d.shaders.DefaultShader;
import com.badlogic.gdx.graphics.g3d.utils.BaseShaderProvider;

public class PictureShaderProvider extends BaseShaderProvider {
    public final DefaultShader.Config shaderConfig;

    public PictureShaderProvider() {
        this(null);
    }

    public PictureShaderProvider(DefaultShader.Config config) {
        this.shaderConfig = config == null ? new DefaultShader.Config() : config;
    }

    @Override
    protected Shader createShader(Renderable renderable) {
        // Each shader loads its own GLSL pair; the flag matters only when the cache has no shader
        // able to render the renderable.
        if (Settings2.enabled) {
            return new NormalPictureShader(renderable);
        } else {
            return new PictureShader(renderable);
        }
    }

    @Override
    public Shader getShader(Renderable renderable) {
        Shader ret = super.getShader(renderable);
        return ret;
    }
}
