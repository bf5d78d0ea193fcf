// Stand-in for libGDX's g3d.Attributes under its obfuscated name graphics.a.b_2: attributes by type
// (set, get, remove).
package com.badlogic.gdx.graphics.a;

import java.util.LinkedHashMap;
import java.util.Map;
import com.badlogic.gdx.graphics.g3d.Attribute;

public class b_2 {
    protected final Map<Long, Attribute> attributes = new LinkedHashMap<>();

    public void set(Attribute attribute) {
        attributes.put(attribute.type, attribute);
    }

    public Attribute get(long type) {
        return attributes.get(type);
    }

    public void remove(long type) {
        attributes.remove(type);
    }
}
