// Stand-in for libGDX's g3d.Attributes: attributes by type (set, get, remove).
package com.badlogic.gdx.graphics.g3d;

import java.util.LinkedHashMap;
import java.util.Map;

public class Attributes {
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
