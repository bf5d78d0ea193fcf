// Stand-in for libGDX's g3d.RenderableProvider under its obfuscated name graphics.a.i (a = getRenderables).
package com.badlogic.gdx.graphics.a;

import com.badlogic.gdx.utils.a_2;
import com.badlogic.gdx.utils.v;

public interface i {
    void a(a_2<h> renderables, v<h> pool);
}
