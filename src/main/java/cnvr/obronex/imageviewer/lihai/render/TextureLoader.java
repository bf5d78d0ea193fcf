package cnvr.obronex.imageviewer.lihai.render;

import vr.obronex.runscene.image.ImageSource;

public class TextureLoader {
    /**
     * The path is wrapped as an asset source; nothing is decoded here.
     */
    public static ImageSource loadTexture(String path) {
        return ImageSource.fromAsset(path);
    }// end of loadTexture
}
