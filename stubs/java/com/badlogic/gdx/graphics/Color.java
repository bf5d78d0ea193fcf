// Stand-in for libGDX's graphics.Color: extends the obfuscated c_2 (rgba8888 as c) and adds b = rgba4444.
package com.badlogic.gdx.graphics;

public class Color extends c_2 {
    /** rgba4444: components in 0..1 packed into 16 bits */
    public static int b(float r, float g, float b, float a) {
        return ((int) (r * 15) << 12) | ((int) (g * 15) << 8) | ((int) (b * 15) << 4) | (int) (a * 15);
    }
}
