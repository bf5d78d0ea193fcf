// Stand-in for libGDX's g3d.utils.ShaderProvider.
package com.badlogic.gdx.graphics.g3d.utils;

import com.badlogic.gdx.graphics.g3d.Renderable;
import com.badlogic.gdx.graphics.g3d.Shader;

/**
 * Does not extend Disposable, unlike libGDX's ShaderProvider.
 */
public interface ShaderProvider {
    Shader getShader(Renderable renderable);

    void dispose();
}
