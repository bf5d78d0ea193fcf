// Stand-in for libGDX's utils.Pool under its obfuscated name utils.v (d = obtain).
package com.badlogic.gdx.utils;

public abstract class v<T> {
    protected abstract T newObject();

    public T d() {
        return newObject();
    }
}
