/*
 * Decodes images from files, assets or video files into Bitmaps, using one of three strategies
 * chosen by the ImageSource's mode, and reads image dimensions without decoding any pixels. In
 * mode 0, computeSampleSize probes the bounds at growing power-of-two sample sizes until a bitmap
 * at 4 bytes per pixel fits in the remaining heap. Mode 1 delegates scaling to a helper using the
 * source's target width and height, and mode 2 uses the source's own sample size. Two static
 * fields can redirect asset sources to files under external storage, and loadBitmap applies that
 * redirection by mutating the ImageSource it receives.
 */
package vr.obronex.runscene.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.os.Environment;
import android.provider.MediaStore;


import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class BitmapLoader {

    /**
     * A global switch read by loadBitmap on every call. Setting it to true changes all later asset
     * loads through loadBitmap, but loadSize does not check it.
     */
    public static boolean redirectToExternal = false;
    /**
     * Evaluated once, when the class loads. The asset path is appended directly, so the trailing
     * slash supplies the separator.
     */
    public static String externalAssetDir = Environment.getExternalStorageDirectory() +"/assets/";

    // Returns the power-of-two exponent for inSampleSize at which the bitmap fits into free memory
    private static int computeSampleSize(Context context, ImageSource src, int exp) throws IOException {
        // Recurses with exp + 1 while the sampled size needs more bytes than availableMemory().
        // Example: an 8000x6000 file needs 192,000,000 bytes at exp 0. With 100 MB free, exp 1
        // decodes the bounds as 4000x3000, which is 48,000,000 bytes, so 1 is returned and the
        // caller uses inSampleSize 2. Each step reopens the stream, because a bounds-only decode
        // consumes it.
        InputStream bitmapStream ;
        switch (src.getType()) {
            case 0: // file
                File file = new File(src.getPath());
                bitmapStream = new FileInputStream(file);
                BitmapFactory.Options options = new BitmapFactory.Options();
                // With inJustDecodeBounds set, only outWidth and outHeight are filled, already
                // reduced by inSampleSize, so no pixel memory is allocated.
                options.inJustDecodeBounds = true;
                options.inSampleSize = (int)Math.pow(2, exp);
                BitmapFactory.decodeStream(bitmapStream, null, options);
                bitmapStream.close();
                int width = options.outWidth;
                int height = options.outHeight;
                if (width * height * 4 > availableMemory()) {
                    return computeSampleSize(context, src, exp + 1);
                }
                break;
            case 1: // asset
                bitmapStream = context.getResources().getAssets().open(src.getPath());
                options = new BitmapFactory.Options();
                options.inJustDecodeBounds = true;
                options.inSampleSize = (int)Math.pow(2, exp);
                BitmapFactory.decodeStream(bitmapStream, null, options);
                bitmapStream.close();
                width = options.outWidth;
                height = options.outHeight;
                if (width * height * 4 > availableMemory()) {
                    return computeSampleSize(context, src, exp + 1);
                }
                break;
            default:
                return 1;
        }
        return exp;
    }

    private static long availableMemory() {
        // Heap space the VM may still grow into: the maximum heap minus the bytes currently in
        // use, where bytes in use are the total allocated minus the free bytes.
        return Runtime.getRuntime().maxMemory() - (Runtime.getRuntime().totalMemory() - Runtime.getRuntime().freeMemory());
    }

    public static Bitmap loadBitmap(Context context, ImageSource src) throws IOException {
        Bitmap bitmap = null;
        // Rewrites the caller's ImageSource itself. A later call with the same object sees type 0
        // and skips this block, so the path is not prefixed twice.
        if (redirectToExternal) {
            if (src.getType() == 1) {
                src.type = 0;
                src.path = externalAssetDir + src.path;
            }
        }
        InputStream bitmapStream;
        // Mode 0 is the default, left in place by the two-argument constructor.
        if (src.getMode() == 0) {
            switch (src.getType()) {
                case 0:
                    BitmapFactory.Options options0 = new BitmapFactory.Options();
                    options0.inJustDecodeBounds = false;
                    // computeSampleSize returns an exponent, which is turned here into the power
                    // of two that BitmapFactory expects.
                    options0.inSampleSize = (int)Math.pow(2, computeSampleSize(context, src, 0));
                    File file0 = new File(src.getPath());
                    bitmapStream = new FileInputStream(file0);
                    bitmap = BitmapFactory.decodeStream(bitmapStream, null, options0);
                    bitmapStream.close();
                    break;
                case 1:
                    BitmapFactory.Options options1 = new BitmapFactory.Options();
                    options1.inJustDecodeBounds = false;
                    options1.inSampleSize = (int)Math.pow(2, computeSampleSize(context, src, 0));
                    bitmapStream = context.getResources().getAssets().open(src.getPath());
                    bitmap = BitmapFactory.decodeStream(bitmapStream, null, options1);
                    bitmapStream.close();
                    break;
                // In every mode, type 4 produces a micro-kind thumbnail from the video path.
                case 4: // video thumbnail
                    bitmap = ThumbnailUtils.createVideoThumbnail(src.getPath(), MediaStore.Images.Thumbnails.MICRO_KIND);
                    break;
            }
        } else if (src.getMode() == 1) {
            switch (src.getType()) {
                case 0:
                    bitmap = cn.obronex.vr.runscene.utils.BitmapLoader.loadScaledBitmap(context, src.getPath(), src.getWidth(), src.getHeight());
                    break;
                case 1:
                    bitmap = cn.obronex.vr.runscene.utils.BitmapLoader.loadScaledBitmapFromAssets(context.getResources(), src.getPath(), src.getWidth(), src.getHeight());
                    break;
                case 4:
                    bitmap = ThumbnailUtils.createVideoThumbnail(src.getPath(), MediaStore.Images.Thumbnails.MICRO_KIND);
                    break;
            }
        } else if (src.getMode() == 2) {
            switch (src.getType()) {
                case 0:
                    File file = new File(src.getPath());
                    bitmapStream = new FileInputStream(file);
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inSampleSize = src.getSampleSize();
                    bitmap = BitmapFactory.decodeStream(bitmapStream, null, options);
                    bitmapStream.close();
                    break;
                case 1:
                    bitmapStream = context.getResources().getAssets().open(src.getPath());
                    options = new BitmapFactory.Options();
                    options.inSampleSize = src.getSampleSize();
                    bitmap = BitmapFactory.decodeStream(bitmapStream, null, options);
                    bitmapStream.close();
                    break;
                case 4:
                    bitmap = ThumbnailUtils.createVideoThumbnail(src.getPath(), MediaStore.Images.Thumbnails.MICRO_KIND);
                    break;
            }
        }

        // A type or mode that no branch handles, or a decoder that returns null, ends here as an
        // IOException naming the type and the path.
        if (bitmap == null) {
            throw new IOException(src.getType()+ " ," + src.getPath()+ " 空指针也");
        }
        return bitmap;
    }

    /**
     * Fills size with {width, height} and returns the same array, allocating {100, 100} when size
     * is null. Type 3 copies the requested size, type 1 reads the asset's bounds, and every other
     * type is read as a file path. On IOException the stack trace is printed and the array keeps
     * its previous values, so a null argument then yields 100x100.
     */
    public static int[] loadSize(Context context, ImageSource src, int[] size)  {
        if (size == null) {
            size = new int[]{100, 100};
        }
        try {
            if (3 == src.getType()) {
                size[0] = src.reqWidth;
                size[1] = src.reqHeight;
            } else if (1 == src.getType()) {
                InputStream bitmapStream = context.getResources().getAssets().open(src.getPath());
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeStream(bitmapStream, null, options);
                bitmapStream.close();
                size[0] = options.outWidth;
                size[1] = options.outHeight;
            } else {
                File file = new File(src.getPath());
                InputStream bitmapStream = new FileInputStream(file);
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeStream(bitmapStream, null, options);
                bitmapStream.close();
                size[0] = options.outWidth;
                size[1] = options.outHeight;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return size;
    }
}
