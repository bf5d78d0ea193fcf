// Stand-in for libGDX's g3d.Renderable under its real name, over the obfuscated graphics.a.h.
package com.badlogic.gdx.graphics.g3d;

public class Renderable extends com.badlogic.gdx.graphics.a.h {
    public Shader shader;
    public Object userData;
}
