package cn.obronex.vrkeyboard.shader;

import com.badlogic.gdx.graphics.g3d.shaders.DefaultShader;
import com.badlogic.gdx.graphics.a.g.c_2;
import com.badlogic.gdx.graphics.g3d.Renderable;
import com.badlogic.gdx.graphics.g3d.Shader;

public class PicShaderProvider extends c_2 {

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
    protected Shader a(Renderable context) {
        return new PicShader(context);
    }

    @Override
    public Shader b(Renderable context) {
        return getPicShader(context);
    }

    public PicShader getPicShader(Renderable context) {
        // The cast depends on a() creating only PicShader instances.
        return (PicShader) super.b(context);
    }
}
