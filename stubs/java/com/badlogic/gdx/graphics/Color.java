// Stand-in for libGDX's graphics.Color: rgba8888 and rgba4444 packing.
package com.badlogic.gdx.graphics;

public class Color {
    /** rgba8888: components in 0..1 packed into an int */
    public static int rgba8888(float r, float g, float b, float a) {
        return ((int) (r * 255) << 24) | ((int) (g * 255) << 16) | ((int) (b * 255) << 8) | (int) (a * 255);
    }

    /** rgba4444: components in 0..1 packed into 16 bits */
    public static int rgba4444(float r, float g, float b, float a) {
        return ((int) (r * 15) << 12) | ((int) (g * 15) << 8) | ((int) (b * 15) << 4) | (int) (a * 15);
    }
}
