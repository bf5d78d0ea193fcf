// Stand-in for libGDX's assets.loaders.ModelLoader under its obfuscated name a.a.g (a = loadModel).
package com.badlogic.gdx.a.a;

import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.a.e_2;

public abstract class g {
    public abstract e_2 a(FileHandle file);
}
