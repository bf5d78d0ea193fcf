/*
 * Makes 1x1 textures for a plain transparent or black surface, each wrapped as a Visitable.
 */
package cn.obronex.vr.runscene.gdx;

import cn.obronex.vr.runscene.visitor.Visitable;

import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;

public class PixelTextures {
    // 1x1 pixmap filled with the colour, turned into a texture, then released
    public static Visitable transparentPixel(){
        Pixmap pixmap = new Pixmap(1, 1, Pixmap.Format.RGBA4444);
        pixmap.setColor(0f, 0f, 0f, 0f);
        pixmap.fill();
        Texture texture = new Texture(pixmap);
        pixmap.dispose();
        return new TextureWrapper(texture);
    }
    /**
     * Same steps as transparentPixel but with alpha 1, which gives opaque black. Each call creates
     * a new texture, and the caller must dispose it.
     */
    public static Visitable blackPixel(){
        Pixmap pixmap = new Pixmap(1, 1, Pixmap.Format.RGBA4444);
        pixmap.setColor(0f, 0f, 0f, 1f);
        pixmap.fill();
        Texture texture = new Texture(pixmap);
        pixmap.dispose();
        return new TextureWrapper(texture);
    }
}
