// Stand-in for libGDX's Gdx globals (files, graphics, gl); the Android backend stand-in (backends.android.w)
// sets them.
package com.badlogic.gdx;

import com.badlogic.gdx.backends.android.z;
import com.badlogic.gdx.graphics.GL20;

public class Gdx {
    public static Files files;
    public static z graphics;
    public static GL20 gl;
}
