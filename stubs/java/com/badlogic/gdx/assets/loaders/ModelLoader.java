// Stand-in for libGDX's assets.loaders.ModelLoader.
package com.badlogic.gdx.assets.loaders;

import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.a.e_2;

public abstract class ModelLoader {
    public abstract e_2 loadModel(FileHandle file);
}
