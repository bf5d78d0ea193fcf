// Stand-in for libGDX's utils.Array: b = size; a(T) = add, a(int) = get,
// c() = first.
package com.badlogic.gdx.utils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class Array<T> implements Iterable<T> {
    final List<T> items = new ArrayList<>();
    public int b;

    public void a(T item) {
        items.add(item);
        b = items.size();
    }

    public T a(int index) {
        return items.get(index);
    }

    public T c() {
        return items.get(0);
    }

    @Override
    public Iterator<T> iterator() {
        return items.iterator();
    }
}
