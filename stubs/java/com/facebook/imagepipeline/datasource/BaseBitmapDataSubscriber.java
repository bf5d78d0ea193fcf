// Stand-in for Fresco's BaseBitmapDataSubscriber: hands the bitmap of a decoded result to onNewResultImpl(Bitmap)
// (null when the image has none), failures to onFailureImpl and cancellations to onCancellation.
package com.facebook.imagepipeline.datasource;

import android.graphics.Bitmap;

import com.facebook.c.b_2;
import com.facebook.c.c_2;
import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.DataSource;
import com.facebook.imagepipeline.image.CloseableImage;

public abstract class BaseBitmapDataSubscriber extends b_2<CloseableReference<CloseableImage>> {
    @Override
    protected void a(c_2<CloseableReference<CloseableImage>> dataSource) {
        CloseableReference<CloseableImage> reference = dataSource.d();
        try {
            CloseableImage image = reference == null ? null : reference.get();
            onNewResultImpl(image instanceof com.facebook.imagepipeline.j.c_2 ? ((com.facebook.imagepipeline.j.c_2) image).a() : null);
        } finally {
            CloseableReference.closeSafely(reference);
        }
    }

    @Override
    protected void b(c_2<CloseableReference<CloseableImage>> dataSource) {
        onFailureImpl((DataSource<CloseableReference<CloseableImage>>) dataSource);
    }

    @Override
    public void c(c_2<CloseableReference<CloseableImage>> dataSource) {
        onCancellation((DataSource<CloseableReference<CloseableImage>>) dataSource);
    }

    protected abstract void onNewResultImpl(Bitmap bitmap);

    protected abstract void onFailureImpl(DataSource<CloseableReference<CloseableImage>> dataSource);

    public void onCancellation(DataSource<CloseableReference<CloseableImage>> dataSource) {
    }
}
