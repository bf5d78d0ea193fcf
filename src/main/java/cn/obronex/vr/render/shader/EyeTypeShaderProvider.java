/*
 * Caching provider for eye-aware picture shaders, with the variant picked by Settings2.enabled
 * when a shader is created.
 */
package cn.obronex.vr.render.shader;

import cn.obronex.vr.pick.Settings2;
import com.badlogic.gdx.graphics.g3d.Renderable;
import com.badlogic.gdx.graphics.g3d.Shader;
import com.badlogic.gdx.graphics.g3d.shaders.DefaultShader;
import com.badlogic.gdx.graphics.g3d.utils.BaseShaderProvider;

public class EyeTypeShaderProvider extends BaseShaderProvider {
    public final DefaultShader.Config shaderConfig;

    public EyeTypeShaderProvider() {
        this(null);
    }

    public EyeTypeShaderProvider(DefaultShader.Config config) {
        this.shaderConfig = config == null ? new DefaultShader.Config() : config;
    }

    @Override
    protected Shader createShader(Renderable renderable) {
        // The flag is read only here, so a cached shader that can render the renderable is
        // returned later without checking the flag again. Both variants implement EyeTypeSetter.
        if (Settings2.enabled) {
            return new EyeTypeShader(renderable);
        } else {
            return new EyeTypePictureShader(renderable);
        }
    }

    @Override
    public Shader getShader(Renderable renderable) {
        return super.getShader(renderable);
    }
}
