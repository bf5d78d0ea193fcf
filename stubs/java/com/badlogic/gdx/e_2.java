// Stand-in for libGDX's Gdx under its obfuscated name e_2: the same globals (b = graphics, e = files) plus g = gl.
package com.badlogic.gdx;

import com.badlogic.gdx.graphics.GL20;

public class e_2 extends Gdx {
    public static GL20 g;
}
