// Stand-in for android-gif-drawable's GifDrawable (real name; the members are on its obfuscated alias c_2).
package pl.droidsonroids.gif;

import android.content.res.AssetManager;
import android.content.res.Resources;

import java.io.IOException;

public class GifDrawable extends c_2 {
    public GifDrawable(AssetManager assets, String assetName) throws IOException {
        super(assets.open(assetName));
    }

    public GifDrawable(Resources resources, int id) throws IOException {
        super(resources.openRawResource(id));
    }
}
