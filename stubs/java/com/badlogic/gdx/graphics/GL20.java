// Stand-in for libGDX's graphics.GL20: the GL calls the project makes through Gdx.
package com.badlogic.gdx.graphics;

public interface GL20 {
    void glEnable(int cap);

    void glDisable(int cap);

    boolean glIsEnabled(int cap);
}
