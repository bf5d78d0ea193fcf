// Stand-in for libGDX's graphics.Texture: no GL; keeps its size, filters and a handle number.
package com.badlogic.gdx.graphics;

import android.graphics.BitmapFactory;

import com.badlogic.gdx.files.FileHandle;

import java.io.IOException;
import java.io.InputStream;

public class Texture {
    public enum TextureFilter {
        Nearest, Linear
    }

    private static int handles;
    /**
     * Handles count up from 1, one per instance; libGDX takes the handle from GL.
     */
    int handle = ++handles;
    int width, height;
    TextureFilter minFilter = TextureFilter.Nearest, magFilter = TextureFilter.Nearest;
    boolean disposed;

    public Texture(int width, int height, Pixmap.Format format) {
        this.width = width;
        this.height = height;
    }

    public Texture(Pixmap pixmap) {
        this(pixmap.width, pixmap.height, pixmap.format);
    }

    public Texture(Pixmap pixmap, boolean useMipMaps) {
        // useMipMaps is ignored here; libGDX builds mipmaps when it is true.
        this(pixmap);
    }

    /** Reads the image size from the file. */
    public Texture(FileHandle file) {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        try (InputStream in = file.read()) {
            BitmapFactory.decodeStream(in, null, bounds);
        } catch (IOException e) {
            throw new RuntimeException("Couldn't load texture " + file, e);
        }
        // A file that cannot be decoded leaves the BitmapFactory size at -1 here, where libGDX
        // throws.
        width = bounds.outWidth;
        height = bounds.outHeight;
    }

    public Texture(String internalPath) {
        this(com.badlogic.gdx.Gdx.files.internal(internalPath));
    }

    /** a view on a shared texture, e.g. an atlas region */
    protected Texture(Texture shared, int width, int height) {
        handle = shared == null ? handle : shared.handle;
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public int getTextureObjectHandle() {
        return handle;
    }

    public void setFilter(TextureFilter min, TextureFilter mag) {
        minFilter = min;
        magFilter = mag;
    }

    public void dispose() {
        disposed = true;
    }
}
