// Stand-in for libGDX's AssetManager under the forked backend's obfuscated name backends.android.u: save = load
// (models through the model loader, textures from the file), load = get. Its methods have the shape of the
// project's Storage interface, which it implements.
package com.badlogic.gdx.backends.android;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g3d.loader.G3dModelLoader;
import com.badlogic.gdx.graphics.g3d.Model;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.utils.UBJsonReader;

import java.util.HashMap;
import java.util.Map;

public class u implements cn.obronex.vr.runscene.intf.Storage {
    final Map<String, Object> assets = new HashMap<>();

    public boolean isEnabled() {
        return true;
    }

    public <T> void save(String key, Class<T> type) {
        if (assets.containsKey(key)) return;
        assets.put(key, Model.class.isAssignableFrom(type)
                ? new G3dModelLoader(new UBJsonReader(), new com.badlogic.gdx.assets.loaders.resolvers.InternalFileHandleResolver()).loadModel(Gdx.files.internal(key))
                : new Texture(Gdx.files.internal(key)));
    }

    public <T> T load(String key, Class<T> type) {
        return type.cast(assets.get(key));
    }

    public void clear() {
        assets.clear();
    }
}
