package cn.obronex.vr.chartlet;

import vr.obronex.runscene.image.ImageSource;

public class ImageSizeUtils {

    /**
     * If width * height exceeds the pixel limit, scales both dimensions
     * proportionally so that their product fits.
     *
     * @param imageSource image source to resize
     * @param imageSize   array of [width, height] to be modified in place
     * @param maxPixels   maximum allowed total pixels
     */
    public static void fitToPixelLimit(ImageSource imageSource, int[] imageSize, int maxPixels) {
        if (imageSize[0] * imageSize[1] > maxPixels) {
            // Keeps the aspect ratio, width = sqrt(w / h * max). Example: 4000x3000 with max
            // 3,000,000 gives width 2000 and height 1500.
            int scaledWidth = (int) Math.sqrt((float) imageSize[0] / imageSize[1] * maxPixels);
            // Height uses the old width, so it must be computed before imageSize[0] is
            // overwritten.
            imageSize[1] = (int) (imageSize[1] * (float) scaledWidth / imageSize[0]);
            imageSize[0] = scaledWidth;
            imageSource.setSize(imageSize[0], imageSize[1]);
        }
    }
}
