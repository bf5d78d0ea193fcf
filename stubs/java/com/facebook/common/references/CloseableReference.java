// Stand-in for Fresco's CloseableReference. Decoded bitmaps are shared with
// the memory cache, so closing only lets go of the value and never recycles it.
package com.facebook.common.references;

public class CloseableReference<T> {
    private T value;

    public CloseableReference(T value) {
        this.value = value;
    }

    public synchronized T get() {
        return value;
    }

    public synchronized void close() {
        value = null;
    }

    public static void closeSafely(CloseableReference<?> reference) {
        if (reference != null) {
            reference.close();
        }
    }
}
