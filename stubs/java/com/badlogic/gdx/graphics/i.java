// Stand-in for libGDX's graphics.Mesh under its obfuscated name graphics.i.
package com.badlogic.gdx.graphics;

public class i extends Mesh {
    public i(float[] vertices, short[] indices, int stride) {
        super(vertices, indices, stride);
    }
}
