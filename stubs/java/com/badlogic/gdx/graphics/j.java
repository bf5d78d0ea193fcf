// Stand-in for libGDX's graphics.Pixmap under its obfuscated name graphics.j (format enum j.b_2).
package com.badlogic.gdx.graphics;

public class j extends Pixmap {
    public enum b_2 {
        RGBA4444, RGBA8888
    }

    public j(int width, int height, b_2 format) {
        super(width, height, Format.valueOf(format.name()));
    }
}
