// Stand-in for libGDX's g3d.Shader under its real name, over the obfuscated graphics.a.j.
package com.badlogic.gdx.graphics.g3d;

public interface Shader extends com.badlogic.gdx.graphics.a.j {
    boolean canRender(Renderable renderable);

    @Override
    default boolean a_(com.badlogic.gdx.graphics.a.h renderable) {
        return renderable instanceof Renderable && canRender((Renderable) renderable);
    }
}
