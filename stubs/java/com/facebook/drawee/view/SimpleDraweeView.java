// Stand-in for Fresco's SimpleDraweeView: setImageURI loads the uri through the pipeline's controller.
package com.facebook.drawee.view;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.request.ImageRequest;

public class SimpleDraweeView extends DraweeView {
    public SimpleDraweeView(Context context) {
        this(context, null);
    }

    public SimpleDraweeView(Context context, AttributeSet attrs) {
        // Builds without Fresco.initialize; Fresco's SimpleDraweeView throws if not initialized.
        super(context, attrs);
    }

    @Override
    public void setImageURI(Uri uri) {
        setController(Fresco.newDraweeControllerBuilder().setImageRequest(ImageRequest.fromUri(uri)).setOldController(getController()).build());
    }
}
