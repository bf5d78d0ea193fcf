// Stand-in for libGDX's g3d.shaders.DefaultShader under its obfuscated name graphics.a.f.b_2 (a_2 = Config):
// registers uniforms (a(name)) and keeps their values (a(location, values...)); draws nothing.
package com.badlogic.gdx.graphics.a.f;

import com.badlogic.gdx.graphics.g3d.utils.RenderContext;
import com.badlogic.gdx.graphics.g3d.Renderable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class b_2 implements com.badlogic.gdx.graphics.g3d.Shader {
    public static class a_2 {
        public String vertexShader, fragmentShader;

        public a_2() {
        }

        public a_2(String vertexShader, String fragmentShader) {
            this.vertexShader = vertexShader;
            this.fragmentShader = fragmentShader;
        }
    }

    public final Renderable renderable;
    public final a_2 config;
    final List<String> uniforms = new ArrayList<>();
    final Map<Integer, float[]> values = new HashMap<>();
    protected com.badlogic.gdx.graphics.Camera camera;
    protected RenderContext context;

    public b_2(Renderable renderable, a_2 config) {
        this.renderable = renderable;
        this.config = config;
    }

    /** register: the location of a uniform */
    public int a(String uniform) {
        if (!uniforms.contains(uniform)) uniforms.add(uniform);
        return uniforms.indexOf(uniform);
    }

    public boolean a(int location, float... value) {
        values.put(location, value);
        return location >= 0;
    }

    /** render with the combined attributes */
    public void a(Renderable renderable, com.badlogic.gdx.graphics.g3d.Attributes attributes) {
    }

    @Override
    public void init() {
    }

    @Override
    public void begin(com.badlogic.gdx.graphics.Camera camera, RenderContext context) {
        this.camera = camera;
        this.context = context;
    }

    @Override
    public boolean canRender(Renderable renderable) {
        return true;
    }

    @Override
    public void render(Renderable renderable) {
        a(renderable, renderable.material);
    }

    @Override
    public void end() {
    }

    @Override
    public void dispose() {
    }
}
