// Stand-in for Fresco's Supplier; b()=get.
package com.facebook.common.internal;

public interface Supplier<T> {
    T b();
}
