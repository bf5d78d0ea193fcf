// Stand-in for the image loader's memory cache wrapper (Glide's, renamed); its factory may be null.
package com.image.loader.manager;

public class MemoryCacheWrapper {
    private final Factory factory;

    public MemoryCacheWrapper(Factory factory) {
        this.factory = factory;
    }

    public interface Factory {
    }
}
