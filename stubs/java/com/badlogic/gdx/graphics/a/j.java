// Stand-in for libGDX's g3d.Shader under its obfuscated name graphics.a.j: init, begin(camera, context),
// a_ = canRender, render(renderable), end, dispose.
package com.badlogic.gdx.graphics.a;

public interface j {
    void init();

    void begin(com.badlogic.gdx.graphics.Camera camera, com.badlogic.gdx.graphics.g3d.utils.RenderContext context);

    boolean a_(h renderable);

    void render(h renderable);

    void end();

    void dispose();
}
