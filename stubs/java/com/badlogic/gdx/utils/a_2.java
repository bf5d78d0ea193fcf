// Stand-in for libGDX's utils.Array under its obfuscated name utils.a_2 (a(T) = add, a(int) = get, c = first).
package com.badlogic.gdx.utils;

import java.util.ArrayList;

public class a_2<T> extends ArrayList<T> {
    public void a(T item) {
        add(item);
    }

    public T a(int index) {
        return get(index);
    }

    public T c() {
        return get(0);
    }
}
