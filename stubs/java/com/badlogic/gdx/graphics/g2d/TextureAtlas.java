// Stand-in for libGDX's g2d.TextureAtlas (with its AtlasRegion): reads the .atlas text for page sizes and region bounds, loads no image.
package com.badlogic.gdx.graphics.g2d;

import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;

import java.util.HashMap;
import java.util.Map;

public class TextureAtlas {
    public static class AtlasRegion extends TextureRegion {
        AtlasRegion(Texture page, int x, int y, int width, int height) {
            super(page, x, y, width, height);
        }
    }

    final Map<String, AtlasRegion> regions = new HashMap<>();

    public TextureAtlas(FileHandle file) {
        Texture page = null;
        String region = null;
        int x = 0, y = 0;
        for (String raw : file.readString().split("\n")) {
            String line = raw.trim();
            int colon = line.indexOf(':');
            if (line.isEmpty()) {
                page = null;
                region = null;
            } else if (colon < 0) {
                region = page == null ? null : line;
            } else {
                String[] v = line.substring(colon + 1).split(",");
                String key = line.substring(0, colon).trim();
                if (key.equals("xy")) {
                    x = Integer.parseInt(v[0].trim());
                    y = Integer.parseInt(v[1].trim());
                } else if (key.equals("size")) {
                    int w = Integer.parseInt(v[0].trim()), h = Integer.parseInt(v[1].trim());
                    // A repeated region name replaces the earlier entry, so findRegion gives the
                    // last one here, where libGDX returns the first.
                    if (region == null) page = new Texture(w, h, Pixmap.Format.RGBA8888);
                    else regions.put(region, new AtlasRegion(page, x, y, w, h));
                }
            }
        }
    }

    public AtlasRegion findRegion(String name) {
        return regions.get(name);
    }

    public void dispose() {
        regions.clear();
    }
}
