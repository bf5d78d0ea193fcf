// Stand-in for libGDX's g3d.utils.ShaderProvider (b = getShader, a = dispose).
package com.badlogic.gdx.graphics.g3d.utils;

import com.badlogic.gdx.graphics.a.h;
import com.badlogic.gdx.graphics.a.j;

public interface ShaderProvider {
    j b(h renderable);

    void a();
}
