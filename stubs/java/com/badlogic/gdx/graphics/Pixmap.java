// Stand-in for libGDX's graphics.Pixmap: no pixels, keeps its size, format and drawing colour.
package com.badlogic.gdx.graphics;

public class Pixmap {
    public enum Format {
        RGBA4444, RGBA8888
    }

    final int width, height;
    final Format format;
    /** the colour set last, packed as given (rgba8888 or rgba4444) */
    int color;
    /** the colour the pixmap was filled with */
    int fill;
    boolean disposed;

    public Pixmap(int width, int height, Format format) {
        this.width = width;
        this.height = height;
        this.format = format;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public void setColor(float r, float g, float b, float a) {
        setColor(Color.rgba8888(r, g, b, a));
    }

    public void fill() {
        fill = color;
    }

    public void dispose() {
        disposed = true;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
