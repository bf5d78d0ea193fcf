/*
 * Hands GradientShader instances to a ModelBatch: BaseShaderProvider reuses a cached shader whose
 * canRender accepts the renderable, and otherwise calls createShader and then init on the result.
 */
package cn.obronex.vr.render.shader2;

import com.badlogic.gdx.graphics.g3d.Renderable;
import com.badlogic.gdx.graphics.g3d.Shader;

public class GradientShaderProvider extends com.badlogic.gdx.graphics.g3d.utils.BaseShaderProvider {

    public final com.badlogic.gdx.graphics.g3d.shaders.DefaultShader.Config config;

    public GradientShaderProvider() {
        this(null);
    }

    public GradientShaderProvider(com.badlogic.gdx.graphics.g3d.shaders.DefaultShader.Config config) {
        // A null config is replaced with a default one, so the public field is never null.
        if (config == null)
            config = new com.badlogic.gdx.graphics.g3d.shaders.DefaultShader.Config();
        this.config = config;
    }

    @Override
    protected Shader createShader(Renderable instance) {
        return new GradientShader(instance);
    }

    @Override
    public Shader getShader(Renderable instance) {
        return super.getShader(instance);
    }

}
