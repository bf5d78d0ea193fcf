// Stand-in for libGDX's assets.loaders.ModelLoader.
package com.badlogic.gdx.assets.loaders;

import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.g3d.Model;

public abstract class ModelLoader {
    /**
     * Abstract here; libGDX's ModelLoader implements loadModel itself.
     */
    public abstract Model loadModel(FileHandle file);
}
