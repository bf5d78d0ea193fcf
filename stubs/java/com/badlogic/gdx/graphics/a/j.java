// Stand-in for libGDX's g3d.Shader under its obfuscated name graphics.a.j: b() = init, a(camera, context) = begin,
// a_ = canRender, b(renderable) = render, c() = end, e() = dispose.
package com.badlogic.gdx.graphics.a;

public interface j {
    void b();

    void a(com.badlogic.gdx.graphics.Camera camera, com.badlogic.gdx.graphics.g3d.utils.RenderContext context);

    boolean a_(h renderable);

    void b(h renderable);

    void c();

    void e();
}
