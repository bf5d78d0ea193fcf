// Stand-in for Fresco's CloseableReference: a()=get, static c(ref)=closeSafely. Decoded bitmaps are shared with
// the memory cache, so closing only lets go of the value and never recycles it.
package com.facebook.common.references;

public class CloseableReference<T> {
    private T value;

    public CloseableReference(T value) {
        this.value = value;
    }

    public synchronized T a() {
        return value;
    }

    public synchronized void close() {
        value = null;
    }

    public static void c(CloseableReference<?> reference) {
        if (reference != null) {
            reference.close();
        }
    }
}
