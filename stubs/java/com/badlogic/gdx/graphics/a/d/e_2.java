// Stand-in for libGDX's g3d.model.NodeKeyframe under its obfuscated name graphics.a.d.e_2: b = value.
package com.badlogic.gdx.graphics.a.d;

public class e_2<T> {
    public T b;
}
