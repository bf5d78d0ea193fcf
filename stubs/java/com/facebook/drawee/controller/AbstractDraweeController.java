// Stand-in for Fresco's AbstractDraweeController (the PipelineDraweeController that the builder makes):
// once attached it fetches its requests' decoded image through the pipeline (the next request when one fails),
// shows it in the hierarchy and tells the listener, on the main thread.
package com.facebook.drawee.controller;

import android.os.Handler;
import android.os.Looper;

import com.facebook.datasource.BaseDataSubscriber;
import com.facebook.datasource.DataSource;
import com.facebook.common.references.CloseableReference;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.imagepipeline.image.CloseableStaticBitmap;
import com.facebook.imagepipeline.request.ImageRequest;

import java.util.concurrent.Executor;
import java.util.concurrent.atomic.AtomicInteger;

public class AbstractDraweeController implements DraweeController {
    private static final AtomicInteger IDS = new AtomicInteger();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static final Executor UI = r -> {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            r.run();
        } else {
            MAIN.post(r);
        }
    };

    private final String id = "controller_" + IDS.incrementAndGet();
    private final ImageRequest[] requests;
    private final ControllerListener listener;
    private final Object callerContext;
    private com.facebook.drawee.generic.GenericDraweeHierarchy hierarchy;
    private DataSource dataSource;

    public AbstractDraweeController(ImageRequest[] requests, ControllerListener listener, Object callerContext) {
        this.requests = requests;
        this.listener = listener;
        this.callerContext = callerContext;
    }

    @Override
    public void setHierarchy(com.facebook.drawee.generic.GenericDraweeHierarchy hierarchy) {
        this.hierarchy = hierarchy;
    }

    @Override
    public void onAttach() {
        if (dataSource == null && hierarchy != null) {
            submit(0);
        }
    }

    @Override
    public void onDetach() {
        if (dataSource != null) {
            // Closed at once, so a later attach fetches again; Fresco defers the release so that a
            // quick reattach keeps the fetch.
            dataSource.close();
            dataSource = null;
        }
    }

    @SuppressWarnings("unchecked")
    private boolean submit(int index) {
        while (index < requests.length && requests[index] == null) {
            index++;
        }
        if (index == requests.length) {
            return false;
        }
        final int next = index + 1;
        final DataSource source = Fresco.getImagePipeline().fetchDecodedImage(requests[index], callerContext);
        dataSource = source;
        source.subscribe(new BaseDataSubscriber<CloseableReference<CloseableImage>>() {
            @Override
            protected void onNewResultImpl(DataSource<CloseableReference<CloseableImage>> ds) {
                CloseableReference<CloseableImage> reference = ds.getResult();
                if (ds != dataSource || reference == null) {
                    return;
                }
                // Only static bitmaps can be shown; Fresco turns other kinds, such as animated
                // images, into drawables.
                CloseableStaticBitmap image = (CloseableStaticBitmap) reference.get();
                hierarchy.setImage(image.getUnderlyingBitmap());
                if (listener != null) {
                    listener.onFinalImageSet(id, image, null);
                }
            }

            @Override
            protected void onFailureImpl(DataSource<CloseableReference<CloseableImage>> ds) {
                if (ds != dataSource) {
                    return;
                }
                if (!submit(next) && listener != null) {
                    // Only the listener is told; Fresco also puts the hierarchy into its failure
                    // state.
                    listener.onFailure(id, ds.getFailureCause());
                }
            }

            @Override
            public void onProgressUpdate(DataSource<CloseableReference<CloseableImage>> ds) {
                if (ds == dataSource) {
                    hierarchy.setProgress(ds.getProgress());
                }
            }
        }, UI);
        return true;
    }
}
