// Stand-in for libGDX's graphics.Color under its obfuscated name graphics.c_2: static c = rgba8888 packing.
package com.badlogic.gdx.graphics;

public class c_2 {
    /** rgba8888: components in 0..1 packed into an int */
    public static int c(float r, float g, float b, float a) {
        return ((int) (r * 255) << 24) | ((int) (g * 255) << 16) | ((int) (b * 255) << 8) | (int) (a * 255);
    }
}
