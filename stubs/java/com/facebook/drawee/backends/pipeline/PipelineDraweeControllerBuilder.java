// Stand-in for Fresco's PipelineDraweeControllerBuilder: each build makes a controller for the requests set.
package com.facebook.drawee.backends.pipeline;

import com.facebook.drawee.controller.ControllerListener;
import com.facebook.imagepipeline.request.ImageRequest;

public class PipelineDraweeControllerBuilder {
    private ImageRequest[] requests = new ImageRequest[0];
    private ControllerListener<?> listener;
    private Object callerContext;

    public PipelineDraweeControllerBuilder setCallerContext(Object context) {
        callerContext = context;
        return this;
    }

    /** Each build makes a new controller; the old one is dropped by the view that gets the new one. */
    public PipelineDraweeControllerBuilder setOldController(com.facebook.drawee.interfaces.DraweeController oldController) {
        return this;
    }

    public PipelineDraweeControllerBuilder setControllerListener(ControllerListener<?> controllerListener) {
        listener = controllerListener;
        return this;
    }

    public PipelineDraweeControllerBuilder setFirstAvailableImageRequests(ImageRequest[] firstAvailable) {
        requests = firstAvailable.clone();
        return this;
    }

    public PipelineDraweeControllerBuilder setImageRequest(ImageRequest request) {
        requests = new ImageRequest[]{request};
        return this;
    }

    public com.facebook.drawee.controller.AbstractDraweeController build() {
        return new com.facebook.drawee.controller.AbstractDraweeController(requests, listener, callerContext);
    }
}
