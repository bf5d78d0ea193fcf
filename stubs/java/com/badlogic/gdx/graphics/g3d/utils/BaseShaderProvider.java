// Stand-in for libGDX's g3d.utils.BaseShaderProvider under its real name, over the obfuscated graphics.a.g.c_2.
package com.badlogic.gdx.graphics.g3d.utils;

import com.badlogic.gdx.graphics.a.g.c_2;
import com.badlogic.gdx.graphics.g3d.Renderable;
import com.badlogic.gdx.graphics.g3d.Shader;
import com.badlogic.gdx.graphics.g3d.Renderable;
import com.badlogic.gdx.graphics.g3d.Shader;

public abstract class BaseShaderProvider extends c_2 {
    protected abstract Shader createShader(Renderable renderable);

    @Override
    protected Shader a(Renderable renderable) {
        if (renderable instanceof Renderable) return createShader((Renderable) renderable);
        // the app also hands in plain renderables under the obfuscated name
        Renderable copy = new Renderable();
        copy.set(renderable);
        return createShader(copy);
    }

    public Shader getShader(Renderable renderable) {
        return (Shader) b(renderable);
    }

    public void dispose() {
        a();
    }
}
