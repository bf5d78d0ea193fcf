// Stand-in for libGDX's g3d.loader.G3dModelLoader under its obfuscated name graphics.a.c.a_2. The binary .g3db
// files are not parsed: the project's models (plane, quads) load as a unit quad facing +z,
// one node named Plane as in the project's model files.
package com.badlogic.gdx.graphics.a.c;

import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.a.d_2;
import com.badlogic.gdx.graphics.a.e_2;
import com.badlogic.gdx.graphics.a.g.i;
import com.badlogic.gdx.utils.UBJsonReader;

public class a_2 extends com.badlogic.gdx.assets.loaders.ModelLoader {
    public a_2(UBJsonReader reader, com.badlogic.gdx.assets.loaders.resolvers.InternalFileHandleResolver resolver) {
    }

    @Override
    public e_2 a(FileHandle file) {
        e_2 model = new i().a(-0.5f, -0.5f, 0, 0.5f, -0.5f, 0, 0.5f, 0.5f, 0, -0.5f, 0.5f, 0, 0, 0, 1, new d_2(), 25L);
        model.b.a(0).a = "Plane";
        return model;
    }
}
