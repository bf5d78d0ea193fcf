// Stand-in for libGDX's g2d.TextureRegion (the texture
// coordinates u, v, u2, v2 as getLeft/getTop/getRight/getBottom, setRegion as setBounds, the names of the project's Viewport2). It extends the
// fork's region texture graphics.a_2, so a region can stand where the project wants a Texture.
package com.badlogic.gdx.graphics.g2d;

import com.badlogic.gdx.graphics.Texture;

public class TextureRegion extends com.badlogic.gdx.graphics.a_2 {
    final Texture texture;
    final int x, y;
    float left, top, right, bottom;

    public TextureRegion(Texture texture) {
        this(texture, 0, 0, texture.getWidth(), texture.getHeight());
    }

    public TextureRegion(TextureRegion region) {
        this(region.texture, region.x, region.y, region.getWidth(), region.getHeight());
    }

    TextureRegion(Texture texture, int x, int y, int width, int height) {
        super(texture, width, height);
        this.texture = texture;
        this.x = x;
        this.y = y;
        setBounds((float) x / texture.getWidth(), (float) y / texture.getHeight(),
                (float) (x + width) / texture.getWidth(), (float) (y + height) / texture.getHeight());
    }

    /** setRegion(u, v, u2, v2) */
    public void setBounds(float left, float top, float right, float bottom) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
    }

    public float getLeft() {
        return left;
    }

    public float getTop() {
        return top;
    }

    public float getRight() {
        return right;
    }

    public float getBottom() {
        return bottom;
    }

    public Texture getTexture() {
        return texture;
    }
}
