// Stand-in for the Google VR SDK's Viewport: a rectangle of the screen.
package com.google.vr.sdk.base;

public class Viewport {
    public int x, y, width, height;

    public Viewport(int x, int y, int width, int height) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }
}
