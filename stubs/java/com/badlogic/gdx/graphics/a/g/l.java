// Stand-in for libGDX's g3d.utils.ShaderProvider under its obfuscated name graphics.a.g.l (b = getShader, a = dispose).
package com.badlogic.gdx.graphics.a.g;

import com.badlogic.gdx.graphics.a.h;
import com.badlogic.gdx.graphics.a.j;

public interface l {
    j b(h renderable);

    void a();
}
