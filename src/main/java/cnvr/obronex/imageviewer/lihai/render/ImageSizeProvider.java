/*
 * Supplies per-category PictureFactory layouts through a lazily created singleton. configure
 * chooses one of two profiles from the screen width, which sets each factory's mode and scale and
 * replaces the preset bounds table. getLayout then picks the beauty, comic or video factory for
 * index 1 to 3 (any other index gets GameConfig.secondaryPageState) and stamps that row's bounds
 * and the index onto it. The factories are shared and changed in place, so each getLayout call
 * changes the object earlier callers hold.
 */
package cnvr.obronex.imageviewer.lihai.render;

import android.content.Context;

import cn.obronex.storage.Logger;
import cn.obronex.vr.control.AlphaController;
import cn.obronex.vr.render.texture.PictureFactory;
import cn.obronex.vr.render.texture.PictureFactoryProvider;
import vr.obronex.runscene.image.BitmapLoader;
import vr.obronex.runscene.image.ImageSource;

/**
 * PictureFactoryProvider 实现
 */
public class ImageSizeProvider extends PictureFactoryProvider {

    public static ImageSizeProvider getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * The instance is built when getInstance first loads this holder class, and JVM class
     * initialization guarantees it is built once.
     */
    private static class InstanceHolder {
        private static ImageSizeProvider instance = new ImageSizeProvider();
    }

    private PictureFactory beautyLayout = new PictureFactory();
    private PictureFactory comicLayout = new PictureFactory();
    private PictureFactory videoLayout = new PictureFactory();
    /**
     * One {width, height} row per layout index 0 to 3; configure replaces the whole table.
     */
    private float[][] presetSizes = new float[][]{{620f, 620f}, {1100f, 900f}, {750f, 550f}, {1100f, 900f}};

    /**
     * The index must lie in 0..3, because it also selects a row of the four-row presetSizes table.
     * Values set by configure apply only to later getLayout calls.
     */
    public PictureFactory getLayout(int index) {
        PictureFactory pictureFactory;
        switch (index) {
            case 1:
                pictureFactory = beautyLayout;
                break;
            case 2:
                pictureFactory = comicLayout;
                break;
            case 3:
                pictureFactory = videoLayout;
                break;
            default:
                pictureFactory = GameConfig.secondaryPageState;
                break;
        }
        pictureFactory.setBounds(presetSizes[index]);
        pictureFactory.setFrameIndex(index);
        return pictureFactory;
    }

    private boolean smallScreen = true;
    public void configure(int width, int height) {
        // Widths of 1120 or more take the first profile; height is not read.
        smallScreen = width >= 1120;
        if (smallScreen) {
            // Each call in this profile builds a new comic factory, and callers that already hold
            // the previous one keep it.
            comicLayout = new PictureFactory() {
                @Override
                public ImageSource create(Context context, int atlasPath, String imagePath, int[] textureSize) {
                    // Without a given size, the size is read from the image through
                    // BitmapLoader.loadSize.
                    if (textureSize == null) {
                        int[] defaultSize = {0, 0};
                        textureSize = BitmapLoader.loadSize(context, new ImageSource(atlasPath, imagePath), null);
                    }
                    ImageSource imageSource;
                    // Images 900 or more wide are scaled by 0.67 in the caller's array itself,
                    // e.g. 1200×1800 becomes 804×1206; an 899-wide image keeps its own size.
                    if (textureSize[0] >= 900) {
                        textureSize[0] = (int) (textureSize[0] * 0.67f);
                        textureSize[1] = (int) (textureSize[1] * 0.67f);
                        Logger.debug(textureSize[0] + " " + textureSize[1] + "缩放比例");
                        imageSource = new ImageSource(atlasPath, imagePath, textureSize[0], textureSize[1]);
                    } else {
                        imageSource = new ImageSource(atlasPath, imagePath);
                    }
                    return imageSource;
                }
            };
            beautyLayout.setMode(0);
            comicLayout.setMode(0);
            videoLayout.setMode(0);
            // Row 0 uses AlphaController.farDistance for both dimensions instead of 620.
            presetSizes = new float[][]{{AlphaController.farDistance, AlphaController.farDistance}, {1100f, 900f}, {750f, 550f}, {1200f, 1150f}};
        } else {
            // This profile does not replace comicLayout, so a comic factory built by an earlier
            // first-profile call stays in use with mode 3 and scale 0.8.
            presetSizes = new float[][]{{AlphaController.farDistance, AlphaController.farDistance}, {1000f, 750f}, {750f, 650f}, {1200f, 1150f}};
            beautyLayout.setMode(0);
            comicLayout.setMode(3);
            comicLayout.setScale(0.8f);
            videoLayout.setMode(3);
            videoLayout.setScale(0.67f);
        }
    }

    private ImageSizeProvider() {
    }

    /**
     * Layouts come only from getLayout; this override returns null.
     */
    @Override
    public PictureFactory create(float top, float bottom, float width, float height) {
        return null;
    }
}
