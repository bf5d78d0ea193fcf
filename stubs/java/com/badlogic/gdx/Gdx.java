// Stand-in for libGDX's Gdx globals (files, graphics, gl); the Android backend stand-in (backends.android.w)
// sets them.
package com.badlogic.gdx;

import com.badlogic.gdx.backends.android.AndroidGraphics;
import com.badlogic.gdx.graphics.GL20;

public class Gdx {
    public static Files files;
    public static AndroidGraphics graphics;
    public static GL20 gl;
}
