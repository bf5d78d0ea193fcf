// Stand-in for libGDX's g3d.loader.G3dModelLoader. The binary .g3db
// files are not parsed: the project's models (plane, quads) load as a unit quad facing +z,
// one node named Plane as in the project's model files.
package com.badlogic.gdx.graphics.g3d.loader;

import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.g3d.Material;
import com.badlogic.gdx.graphics.g3d.Model;
import com.badlogic.gdx.graphics.g3d.utils.ModelBuilder;
import com.badlogic.gdx.utils.UBJsonReader;

public class G3dModelLoader extends com.badlogic.gdx.assets.loaders.ModelLoader {
    public G3dModelLoader(UBJsonReader reader, com.badlogic.gdx.assets.loaders.resolvers.InternalFileHandleResolver resolver) {
    }

    @Override
    public Model loadModel(FileHandle file) {
        Model model = new ModelBuilder().createRect(-0.5f, -0.5f, 0, 0.5f, -0.5f, 0, 0.5f, 0.5f, 0, -0.5f, 0.5f, 0, 0, 0, 1, new Material(), 25L);
        model.nodes.get(0).id = "Plane";
        return model;
    }
}
