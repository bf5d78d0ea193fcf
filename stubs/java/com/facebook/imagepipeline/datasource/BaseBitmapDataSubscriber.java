// Stand-in for Fresco's BaseBitmapDataSubscriber: hands the bitmap of a decoded result to onNewResultImpl(Bitmap)
// (null when the image has none); failures and cancellations reach onFailureImpl and onCancellation as they are.
package com.facebook.imagepipeline.datasource;

import android.graphics.Bitmap;

import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.BaseDataSubscriber;
import com.facebook.datasource.DataSource;
import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.imagepipeline.image.CloseableStaticBitmap;

public abstract class BaseBitmapDataSubscriber extends BaseDataSubscriber<CloseableReference<CloseableImage>> {
    @Override
    protected void onNewResultImpl(DataSource<CloseableReference<CloseableImage>> dataSource) {
        CloseableReference<CloseableImage> reference = dataSource.getResult();
        try {
            CloseableImage image = reference == null ? null : reference.get();
            onNewResultImpl(image instanceof CloseableStaticBitmap ? ((CloseableStaticBitmap) image).getUnderlyingBitmap() : null);
        } finally {
            CloseableReference.closeSafely(reference);
        }
    }

    protected abstract void onNewResultImpl(Bitmap bitmap);
}
