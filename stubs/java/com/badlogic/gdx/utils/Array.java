// Stand-in for libGDX's utils.Array: size, add, get, first.
package com.badlogic.gdx.utils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class Array<T> implements Iterable<T> {
    final List<T> items = new ArrayList<>();
    public int size;

    public void add(T item) {
        items.add(item);
        size = items.size();
    }

    public T get(int index) {
        return items.get(index);
    }

    /**
     * An empty array throws IndexOutOfBoundsException here, unlike libGDX's IllegalStateException.
     */
    public T first() {
        return items.get(0);
    }

    @Override
    public Iterator<T> iterator() {
        return items.iterator();
    }
}
