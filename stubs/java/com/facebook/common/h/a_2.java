// Stand-in for Fresco's CloseableReference under its obfuscated name com.facebook.common.h.a_2 (a()=get,
// static c(ref)=closeSafely, both inherited).
package com.facebook.common.h;

public class a_2<T> extends com.facebook.common.references.CloseableReference<T> {
    public a_2(T value) {
        super(value);
    }
}
