// Stand-in for libGDX's g3d.ModelBatch: begin(camera), render(provider[, environment][, shader]), end, dispose,
// getShaderProvider.
// There is no GL, so it keeps the camera and the provider and draws nothing.
package com.badlogic.gdx.graphics.g3d;

import com.badlogic.gdx.graphics.g3d.utils.RenderableSorter;
import com.badlogic.gdx.graphics.g3d.utils.DefaultShaderProvider;
import com.badlogic.gdx.graphics.g3d.utils.ShaderProvider;

public class ModelBatch {
    final ShaderProvider provider;
    com.badlogic.gdx.graphics.Camera camera;

    public ModelBatch() {
        this(null, new DefaultShaderProvider(), null);
    }

    public ModelBatch(com.badlogic.gdx.graphics.g3d.utils.RenderContext context, ShaderProvider provider, RenderableSorter sorter) {
        this.provider = provider;
    }

    public ShaderProvider getShaderProvider() {
        return provider;
    }

    public void begin(com.badlogic.gdx.graphics.Camera camera) {
        this.camera = camera;
    }

    public void render(RenderableProvider provider) {
    }

    public void render(RenderableProvider provider, Environment environment) {
    }

    public void render(RenderableProvider provider, Shader shader) {
    }

    public void render(RenderableProvider provider, Environment environment, Shader shader) {
    }

    public void end() {
        camera = null;
    }

    public void dispose() {
        provider.dispose();
    }
}
