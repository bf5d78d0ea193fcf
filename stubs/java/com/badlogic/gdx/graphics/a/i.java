// Stand-in for libGDX's g3d.RenderableProvider under its obfuscated name graphics.a.i (a = getRenderables).
package com.badlogic.gdx.graphics.a;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Pool;

public interface i {
    void a(Array<h> renderables, Pool<h> pool);
}
