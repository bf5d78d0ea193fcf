// Stand-in for libGDX's utils.Pool.
package com.badlogic.gdx.utils;

public abstract class Pool<T> {
    protected abstract T newObject();

    public T obtain() {
        return newObject();
    }
}
