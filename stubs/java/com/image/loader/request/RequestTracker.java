// Stand-in for the image loader's RequestTracker (Glide's, renamed); build() hands over the tracker the loader keeps.
package com.image.loader.request;

public final class RequestTracker {
    public RequestTracker build() {
        return this;
    }
}
