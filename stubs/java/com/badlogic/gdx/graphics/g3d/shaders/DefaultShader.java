// Stand-in for libGDX's g3d.shaders.DefaultShader (Config holds the shader sources): registers uniforms
// (register(name)) and keeps their values (set(location, values...)); draws nothing. render(renderable)
// renders with the renderable's material as render(renderable, attributes).
package com.badlogic.gdx.graphics.g3d.shaders;

import com.badlogic.gdx.graphics.g3d.utils.RenderContext;
import com.badlogic.gdx.graphics.g3d.Attributes;
import com.badlogic.gdx.graphics.g3d.Renderable;
import com.badlogic.gdx.graphics.g3d.Shader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DefaultShader implements Shader {
    public static class Config {
        public String vertexShader, fragmentShader;

        public Config() {
        }

        public Config(String vertexShader, String fragmentShader) {
            this.vertexShader = vertexShader;
            this.fragmentShader = fragmentShader;
        }
    }

    public final Renderable renderable;
    public final Config config;
    final List<String> uniforms = new ArrayList<>();
    final Map<Integer, float[]> values = new HashMap<>();
    protected com.badlogic.gdx.graphics.Camera camera;
    protected RenderContext context;

    public DefaultShader(Renderable renderable, Config config) {
        this.renderable = renderable;
        this.config = config;
    }

    /** the location of a uniform */
    public int register(String uniform) {
        if (!uniforms.contains(uniform)) uniforms.add(uniform);
        return uniforms.indexOf(uniform);
    }

    public boolean set(int location, float... value) {
        values.put(location, value);
        return location >= 0;
    }

    public boolean set(int location, int... values) {
        float[] f = new float[values.length];
        for (int i = 0; i < f.length; i++) f[i] = values[i];
        return set(location, f);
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
        // Accepts every renderable, unlike libGDX, which matches the attribute mask the shader was
        // built for.
        return true;
    }

    @Override
    public void render(Renderable renderable) {
        // The two-argument render is empty in this stub, so nothing is drawn.
        render(renderable, renderable.material);
    }

    /** render with the combined attributes */
    public void render(Renderable renderable, Attributes attributes) {
    }

    @Override
    public void end() {
    }

    @Override
    public void dispose() {
    }
}
