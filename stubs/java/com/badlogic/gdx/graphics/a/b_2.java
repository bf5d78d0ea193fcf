// Stand-in for libGDX's g3d.Attributes under its obfuscated name graphics.a.b_2: attributes by type
// (a(attribute) = set, a(type) = get, b(type) = remove).
package com.badlogic.gdx.graphics.a;

import java.util.LinkedHashMap;
import java.util.Map;
import com.badlogic.gdx.graphics.g3d.Attribute;

public class b_2 {
    protected final Map<Long, Attribute> attributes = new LinkedHashMap<>();

    public void a(Attribute attribute) {
        attributes.put(attribute.type, attribute);
    }

    public Attribute a(long type) {
        return attributes.get(type);
    }

    public void b(long type) {
        attributes.remove(type);
    }
}
