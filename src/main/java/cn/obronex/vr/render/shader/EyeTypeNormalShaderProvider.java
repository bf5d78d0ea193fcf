/*
 * Hands out EyeTypeNormalShader instances through libGDX's BaseShaderProvider, which reuses a
 * cached shader that can render the renderable and otherwise creates, initializes and caches a new
 * one.
 */
package cn.obronex.vr.render.shader;

import com.badlogic.gdx.graphics.g3d.Renderable;
import com.badlogic.gdx.graphics.g3d.Shader;
import com.badlogic.gdx.graphics.g3d.shaders.DefaultShader;
import com.badlogic.gdx.graphics.g3d.utils.BaseShaderProvider;

public class EyeTypeNormalShaderProvider extends BaseShaderProvider {
    public final DefaultShader.Config shaderConfig;

    public EyeTypeNormalShaderProvider() {
        this(null);
    }

    public EyeTypeNormalShaderProvider(DefaultShader.Config config) {
        this.shaderConfig = config == null ? new DefaultShader.Config() : config;
    }

    @Override
    protected Shader createShader(Renderable renderable) {
        // Built from the shader's own GLSL files, whatever shaderConfig holds.
        return new EyeTypeNormalShader(renderable);
    }

    @Override
    public Shader getShader(Renderable renderable) {
        return super.getShader(renderable);
    }
}
