// Stand-in for libGDX's g3d.shaders.DefaultShader under its real name, over the obfuscated graphics.a.f.b_2
// (register/set = a; render(renderable, attributes) is what the obfuscated a(renderable, attributes) calls).
package com.badlogic.gdx.graphics.g3d.shaders;

import com.badlogic.gdx.graphics.a.f.b_2;
import com.badlogic.gdx.graphics.g3d.Attributes;
import com.badlogic.gdx.graphics.g3d.Renderable;
import com.badlogic.gdx.graphics.g3d.Shader;

public class DefaultShader extends b_2 implements Shader {
    public static class Config extends b_2.a_2 {
        public Config() {
        }

        public Config(String vertexShader, String fragmentShader) {
            super(vertexShader, fragmentShader);
        }
    }

    public DefaultShader(Renderable renderable, Config config) {
        super(renderable, config);
    }

    public int register(String uniform) {
        return a(uniform);
    }

    public boolean set(int location, float... values) {
        return a(location, values);
    }

    public boolean set(int location, int... values) {
        float[] f = new float[values.length];
        for (int i = 0; i < f.length; i++) f[i] = values[i];
        return a(location, f);
    }

    @Override
    public boolean canRender(Renderable renderable) {
        return true;
    }

    @Override
    public void a(Renderable renderable, com.badlogic.gdx.graphics.g3d.Attributes attributes) {
        render((Renderable) renderable, (Attributes) attributes);
    }

    public void render(Renderable renderable, Attributes attributes) {
        super.a(renderable, attributes);
    }
}
