// Stand-in for libGDX's g2d.TextureAtlas under its obfuscated name g2d.i (i.a_2 = AtlasRegion).
package com.badlogic.gdx.graphics.g2d;

import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Texture;

public class i extends TextureAtlas {
    public static class a_2 extends TextureRegion {
        a_2(Texture page, int x, int y, int width, int height) {
            super(page, x, y, width, height);
        }
    }

    public i(FileHandle file) {
        super(file);
    }
}
