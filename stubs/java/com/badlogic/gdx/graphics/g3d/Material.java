// Stand-in for libGDX's g3d.Material.
package com.badlogic.gdx.graphics.g3d;

public class Material extends com.badlogic.gdx.graphics.g3d.Attributes {
    public Material copy() {
        Material m = new Material();
        // The attribute objects are shared here; libGDX copies each one.
        m.attributes.putAll(attributes);
        return m;
    }
}
