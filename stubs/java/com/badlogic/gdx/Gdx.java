// Stand-in for libGDX's Gdx globals (files, and e = files, b = graphics by their obfuscated names); the
// Android backend stand-in (backends.android.w) sets them.
package com.badlogic.gdx;

import com.badlogic.gdx.backends.android.z;

public class Gdx {
    public static Files files, e;
    public static z b;
}
