// Stand-in for libGDX's utils.Pool (d = obtain).
package com.badlogic.gdx.utils;

public abstract class Pool<T> {
    protected abstract T newObject();

    public T d() {
        return newObject();
    }
}
