/*
 * Decodes images from a file path or from the app's assets at a reduced size. A bounds-only decode
 * first reads the dimensions, computeSampleSize picks a power-of-two subsampling factor, and a
 * second decode produces the smaller bitmap, which is then scaled again. The file path only
 * shrinks, with per-axis ratios capped at 1, while the asset path stretches to exactly the
 * requested size. Both public methods are static synchronized, so only one load runs at a time,
 * and an intermediate bitmap is recycled once a scaled copy replaces it.
 */
package cn.obronex.vr.runscene.utils;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;

import java.io.IOException;
import java.io.InputStream;

/**
 * Bitmap 加载器
 *
 */
public class BitmapLoader {

	/**
	 * Doubles the factor while both half-dimensions divided by it still exceed the request, so the
	 * decoded image stays at least as large as requested. Example: 4000x3000 with a 500x500
	 * request gives halves of 2000x1500; the factor goes 1→2→4 and stops because 2000/4 = 500 is
	 * not greater than 500, so decoding yields 1000x750.
	 */
	private static int computeSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
		final int height = options.outHeight;
		final int width = options.outWidth;
		int inSampleSize = 1;

		if (height > reqHeight || width > reqWidth) {
			final int halfHeight = height / 2;
			final int halfWidth = width / 2;
			while ((halfHeight / inSampleSize) > reqHeight && (halfWidth / inSampleSize) > reqWidth) {
				inSampleSize *= 2;
			}
		}
		return inSampleSize;
	}

	public static synchronized Bitmap loadScaledBitmap(Context context, String path, int scaleWidth, int scaleHeight) throws IOException {
		Bitmap bitmap = null;
		// Both targets at 0 only print a stack trace and do not throw; 500x500 is then used
		// instead.
		if (scaleWidth == 0 && scaleHeight == 0) {
			new Exception("scaleWidth|scaleHeight == 0 " + scaleWidth + "!!" + scaleHeight).printStackTrace();
			scaleWidth = 500;
			scaleHeight = 500;
		}
		final BitmapFactory.Options options = new BitmapFactory.Options();
		// With inJustDecodeBounds set, only outWidth and outHeight are filled and no pixels are
		// allocated.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);

		options.inSampleSize = computeSampleSize(options, scaleWidth, scaleHeight);
		options.inJustDecodeBounds = false;
		Bitmap bitmap1 = BitmapFactory.decodeFile(path, options);
		if (bitmap1 != null) {
			int width = bitmap1.getWidth();
			int height = bitmap1.getHeight();
			float ratio;
			float scaleWidthRatio, scaleHeigthRatio;
			// A zero target on one axis means "follow the other axis", so one ratio is used for
			// both and the aspect ratio is kept. Example: scaleWidth 0, scaleHeight 300 and a
			// decoded height of 750 give 0.4 on both axes.
			if (scaleWidth == 0) {
				ratio = scaleHeigthRatio = (float) scaleHeight / height;
				scaleWidthRatio = ratio;
			} else if (scaleHeight == 0) {
				ratio = scaleWidthRatio = (float) scaleWidth / width;
				scaleHeigthRatio = ratio;
			} else {
				scaleWidthRatio = (float) scaleWidth / width;
				scaleHeigthRatio = (float) scaleHeight / height;
			}

			if (scaleWidthRatio > 1) {
				scaleWidthRatio = 1;
			}
			if (scaleHeigthRatio > 1) {
				scaleHeigthRatio = 1;
			}

			if (scaleWidthRatio == 0 && scaleHeigthRatio == 0) {
				new Exception("scaleWidth|scaleHeight == 0 " + scaleWidth + "!!" + scaleHeight).printStackTrace();
				scaleWidthRatio = scaleHeigthRatio = 1;
			}
			// A filtered copy is made, and the decoded source recycled, only when some ratio
			// differs from 1; otherwise the decoded bitmap is returned as is.
			if (scaleWidthRatio != 1 || scaleHeigthRatio != 1) {
				Matrix matrix = new Matrix();
				matrix.postScale(scaleWidthRatio, scaleHeigthRatio);
				bitmap = Bitmap.createBitmap(bitmap1, 0, 0, width, height, matrix, true);
				bitmap1.recycle();
			} else {
				bitmap = bitmap1;
			}
		}
		return bitmap;
	}

	/**
	 * The asset is opened twice because the bounds-only decode consumes the first stream. Unlike
	 * the file path, zero targets are not replaced by defaults here.
	 */
	public static synchronized Bitmap loadScaledBitmapFromAssets(Resources resources, String resource, int scaleWidth, int scaleHeight) throws IOException {
		final BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		InputStream stream;
		stream = resources.getAssets().open(resource);
		BitmapFactory.decodeStream(stream, null, options);
		stream.close();
		stream = resources.getAssets().open(resource);
		options.inSampleSize = computeSampleSize(options, scaleWidth, scaleHeight);
		options.inJustDecodeBounds = false;
		Bitmap bitmap1 = BitmapFactory.decodeStream(stream, null, options);
		stream.close();
		if (bitmap1 != null) {
			return scaleBitmap(bitmap1, scaleWidth, scaleHeight);
		} else {
			return null;
		}
	}

	/**
	 * createScaledBitmap can hand back the same object when the size already matches, so the
	 * source is recycled only when a new bitmap was returned.
	 */
	private static Bitmap scaleBitmap(Bitmap bitmap, int scaleWidth, int scaleHeight) {
		Bitmap newBitmap = Bitmap.createScaledBitmap(bitmap, scaleWidth, scaleHeight, false);
		if (bitmap != newBitmap) {
			bitmap.recycle();
		}
		return newBitmap;
	}

}
