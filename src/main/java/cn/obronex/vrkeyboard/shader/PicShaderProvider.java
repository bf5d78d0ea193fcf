package cn.obronex.vrkeyboard.shader;

import com.badlogic.gdx.graphics.g3d.shaders.DefaultShader;
import com.badlogic.gdx.graphics.g3d.utils.BaseShaderProvider;
import com.badlogic.gdx.graphics.g3d.Renderable;
import com.badlogic.gdx.graphics.g3d.Shader;

public class PicShaderProvider extends BaseShaderProvider {

    public final DefaultShader.Config config;

    public PicShaderProvider() {
        this(null);
    }

    public PicShaderProvider(final DefaultShader.Config config) {
        // config is never null after construction; a null argument is replaced by a new default
        // DefaultShader.Config.
        this.config = (config == null) ? new DefaultShader.Config() : config;
    }

    @Override
    protected Shader createShader(Renderable context) {
        return new PicShader(context);
    }

    @Override
    public Shader getShader(Renderable context) {
        return getPicShader(context);
    }

    public PicShader getPicShader(Renderable context) {
        // The cast depends on createShader() creating only PicShader instances.
        return (PicShader) super.getShader(context);
    }
}
