// Stand-in for Fresco's PipelineDraweeController (AbstractDraweeController, obfuscated as com.facebook.drawee.b.a_2):
// once attached it fetches its requests' decoded image through the pipeline (the next request when one fails),
// shows it in the hierarchy and tells the listener, on the main thread.
package com.facebook.drawee.b;

import android.os.Handler;
import android.os.Looper;

import com.facebook.c.b_2;
import com.facebook.c.c_2;
import com.facebook.common.references.CloseableReference;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.ControllerListener;
import com.facebook.imagepipeline.request.ImageRequest;

import java.util.concurrent.Executor;
import java.util.concurrent.atomic.AtomicInteger;

public class a_2 implements com.facebook.drawee.g.a_2 {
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
    private com.facebook.drawee.e.a_2 hierarchy;
    private c_2 dataSource;

    public a_2(ImageRequest[] requests, ControllerListener listener, Object callerContext) {
        this.requests = requests;
        this.listener = listener;
        this.callerContext = callerContext;
    }

    @Override
    public void setHierarchy(com.facebook.drawee.e.a_2 hierarchy) {
        this.hierarchy = hierarchy;
    }

    @Override
    public void onAttach() {
        if (dataSource == null && hierarchy != null) {
            submit(0);
        }
    }

    @Override
    public void l() {
        if (dataSource != null) {
            dataSource.h();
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
        final c_2 source = Fresco.c().a(requests[index], callerContext);
        dataSource = source;
        source.a(new b_2<CloseableReference<com.facebook.imagepipeline.j.b_2>>() {
            @Override
            protected void a(c_2<CloseableReference<com.facebook.imagepipeline.j.b_2>> ds) {
                CloseableReference<com.facebook.imagepipeline.j.b_2> reference = ds.d();
                if (ds != dataSource || reference == null) {
                    return;
                }
                com.facebook.imagepipeline.j.c_2 image = (com.facebook.imagepipeline.j.c_2) reference.get();
                hierarchy.setImage(image.a());
                if (listener != null) {
                    listener.a(id, image, null);
                }
            }

            @Override
            protected void b(c_2<CloseableReference<com.facebook.imagepipeline.j.b_2>> ds) {
                if (ds != dataSource) {
                    return;
                }
                if (!submit(next) && listener != null) {
                    listener.a(id, ds.f());
                }
            }

            @Override
            public void d(c_2<CloseableReference<com.facebook.imagepipeline.j.b_2>> ds) {
                if (ds == dataSource) {
                    hierarchy.setProgress(ds.g());
                }
            }
        }, UI);
        return true;
    }
}
