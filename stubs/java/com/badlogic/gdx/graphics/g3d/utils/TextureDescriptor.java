// Stand-in for libGDX's g3d.utils.TextureDescriptor (nameless in the project).
package com.badlogic.gdx.graphics.g3d.utils;

import com.badlogic.gdx.graphics.Texture;

public class TextureDescriptor {
    public Texture texture;
}
