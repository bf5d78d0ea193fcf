// Stand-in for libGDX's g3d.environment.DirectionalLight: set(colour, direction).
package com.badlogic.gdx.graphics.g3d.environment;

public class DirectionalLight {
    public final float[] color = new float[3], direction = new float[3];

    public DirectionalLight set(float r, float g, float b, float dirX, float dirY, float dirZ) {
        color[0] = r;
        color[1] = g;
        color[2] = b;
        // The direction is kept as given and not normalized, unlike libGDX.
        direction[0] = dirX;
        direction[1] = dirY;
        direction[2] = dirZ;
        return this;
    }
}
