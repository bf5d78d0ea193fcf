// Stand-in for libGDX's Gdx globals (files, and e = files, b = graphics, g = gl by their obfuscated names); the
// Android backend stand-in (backends.android.w) sets them.
package com.badlogic.gdx;

import com.badlogic.gdx.backends.android.z;
import com.badlogic.gdx.graphics.GL20;

public class Gdx {
    public static Files files, e;
    public static z b;
    public static GL20 g;
}
