// Stand-in for libGDX's g3d.Shader: init, begin(camera, context), canRender, render(renderable), end, dispose.
package com.badlogic.gdx.graphics.g3d;

public interface Shader {
    void init();

    void begin(com.badlogic.gdx.graphics.Camera camera, com.badlogic.gdx.graphics.g3d.utils.RenderContext context);

    boolean canRender(Renderable renderable);

    void render(Renderable renderable);

    void end();

    void dispose();
}
