// Stand-in for libGDX's graphics.Texture under its obfuscated name graphics.l (filter enum l.a_2).
package com.badlogic.gdx.graphics;

import com.badlogic.gdx.files.FileHandle;

public class l extends Texture {
    public enum a_2 {
        Nearest, Linear
    }

    public l(Pixmap pixmap) {
        super(pixmap);
    }

    public l(Pixmap pixmap, boolean useMipMaps) {
        super(pixmap, useMipMaps);
    }

    public l(FileHandle file) {
        super(file);
    }

    public l(String internalPath) {
        super(internalPath);
    }
}
