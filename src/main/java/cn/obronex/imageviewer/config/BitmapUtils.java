/*
 * Scales a bitmap to a target height or width and then crops it to its left or upper half. The
 * type code picks the mode: 2001 fits the height, 2002 fits the width, and any other code keeps
 * the original size. The recycleSrc flag decides whether the input bitmap may be recycled.
 * Intermediate bitmaps that are not returned are always recycled.
 */
package cn.obronex.imageviewer.config;

import android.graphics.Bitmap;

/**
 * Bitmap utils
 */

public class BitmapUtils {

    /**
     * Returns null for a null source. Example for type 2001 with a 400x300 source and height 150:
     * scale is 0.5 and width becomes 200, the scaled image is 200x150, and the result is its left
     * half, 100x150.
     */
    public static Bitmap scaleAndCrop(Bitmap src, int type, int width, int height, boolean recycleSrc) {
        if (src == null) {
            return null;
        }
        Bitmap scaledImage;
        Bitmap handledImage;
        int originWidth = src.getWidth();
        int originHeight = src.getHeight();
        boolean shouldScale = true;
        float scale;
        switch (type) {
            // When the target height is not smaller than the source height, no scaling happens, so
            // the image is never enlarged. The width computed here is then unused.
            case 2001:
                if (height >= originHeight) {
                    shouldScale = false;
                }
                scale = height / (float) originHeight;
                width = (int)(originWidth * scale);
                break;
            // This is the mirror of 2001: width drives the scale and height follows the aspect
            // ratio, and sources that are already narrow enough are left unscaled.
            case 2002:
                if (width >= originWidth) {
                    shouldScale = false;
                }
                scale = width / (float) originWidth;
                height = (int)(originHeight * scale);
                break;
            // Other types keep the source dimensions. shouldScale stays true, so
            // createScaledBitmap still runs at the same size.
            default:
                height = originHeight;
                width = originWidth;
                break;
        }
        if (shouldScale) {
            scaledImage = Bitmap.createScaledBitmap(src, width, height, false);
            // This guard stops the source being recycled when createScaledBitmap handed back the
            // same object.
            if (recycleSrc && src != scaledImage && !src.isRecycled()) {
                src.recycle();
            }
        } else {
            scaledImage = src;
        }
        if (scaledImage != null) {
            switch (type) {
                case 2002:
                    //upper half
                    handledImage = Bitmap.createBitmap(scaledImage, 0,0,
                            scaledImage.getWidth(), scaledImage.getHeight()/2);
                    break;
                case 2001:
                    //left half
                    handledImage = Bitmap.createBitmap(scaledImage, 0,0,
                            scaledImage.getWidth() / 2, scaledImage.getHeight());
                    break;
                default:
                    handledImage = scaledImage;
                    break;
            }
            //recycle scaled image
            if (recycleSrc) {
                if (scaledImage != handledImage && !scaledImage.isRecycled()) {
                    scaledImage.recycle();
                }
            } else {
                // Without recycleSrc, the caller's source must survive, so only a separate scaled
                // intermediate that is not the result gets recycled.
                if (scaledImage != src && scaledImage != handledImage && !scaledImage.isRecycled()) {
                    scaledImage.recycle();
                }
            }
        } else {
            handledImage = scaledImage;
        }
        return handledImage;
    }
}
