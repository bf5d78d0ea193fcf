// Stand-in for libGDX's g3d.RenderableProvider.
package com.badlogic.gdx.graphics.g3d;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Pool;
import com.badlogic.gdx.graphics.a.h;

public interface RenderableProvider {
    void getRenderables(Array<h> renderables, Pool<h> pool);
}
