// Stand-in for libGDX's utils.Disposable (e = dispose).
package com.badlogic.gdx.utils;

public interface Disposable {
    void e();
}
