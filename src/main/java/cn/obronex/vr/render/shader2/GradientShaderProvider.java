package cn.obronex.vr.render.shader2;

import com.badlogic.gdx.graphics.a.h;
import com.badlogic.gdx.graphics.a.j;

public class GradientShaderProvider extends com.badlogic.gdx.graphics.a.g.c_2 {

    public final com.badlogic.gdx.graphics.a.f.b_2.a_2 config;

    public GradientShaderProvider() {
        this(null);
    }

    public GradientShaderProvider(com.badlogic.gdx.graphics.a.f.b_2.a_2 config) {
        // A null config is replaced by a default one, so config is never null after construction.
        if (config == null)
            config = new com.badlogic.gdx.graphics.a.f.b_2.a_2();
        this.config = config;
    }

    @Override
    protected j a(h instance) {
        return new GradientShader(instance);
    }

    @Override
    public j b(h instance) {
        return super.b(instance);
    }

}
