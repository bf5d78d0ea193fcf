// Stand-in for libGDX's utils.Disposable under its obfuscated name utils.d_2 (e = dispose).
package com.badlogic.gdx.utils;

public interface d_2 {
    void e();
}
