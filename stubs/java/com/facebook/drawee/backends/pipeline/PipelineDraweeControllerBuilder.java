// Stand-in for Fresco's PipelineDraweeControllerBuilder: a(Object)=setCallerContext, a(DraweeController)=
// setOldController, a(ControllerListener)=setControllerListener, a(ImageRequest[])=setFirstAvailableImageRequests,
// b(ImageRequest)=setImageRequest, k()=build. Builders are made as the obfuscated alias d_2.
package com.facebook.drawee.backends.pipeline;

import com.facebook.drawee.controller.ControllerListener;
import com.facebook.imagepipeline.request.ImageRequest;

public class PipelineDraweeControllerBuilder {
    private ImageRequest[] requests = new ImageRequest[0];
    private ControllerListener<?> listener;
    private Object callerContext;

    public PipelineDraweeControllerBuilder a(Object context) {
        callerContext = context;
        return this;
    }

    /** Each build makes a new controller; the old one is dropped by the view that gets the new one. */
    public PipelineDraweeControllerBuilder a(com.facebook.drawee.g.a_2 oldController) {
        return this;
    }

    public PipelineDraweeControllerBuilder a(ControllerListener<?> controllerListener) {
        listener = controllerListener;
        return this;
    }

    public PipelineDraweeControllerBuilder a(ImageRequest[] firstAvailable) {
        requests = firstAvailable.clone();
        return this;
    }

    public PipelineDraweeControllerBuilder b(ImageRequest request) {
        requests = new ImageRequest[]{request};
        return this;
    }

    public com.facebook.drawee.b.a_2 k() {
        return new com.facebook.drawee.b.a_2(requests, listener, callerContext);
    }
}
