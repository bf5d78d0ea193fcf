// Stand-in for Fresco's NoOpCacheErrorLogger under its obfuscated name com.facebook.common.a.c_2; a()=getInstance.
package com.facebook.common.a;

public class c_2 {
    private static final c_2 INSTANCE = new c_2();

    public static c_2 a() {
        return INSTANCE;
    }
}
