// Stand-in for Fresco's NoOpMemoryTrimmableRegistry under its obfuscated name com.facebook.common.g.d_2:
// a()=getInstance, a(trimmable)=registerMemoryTrimmable, which like the real one keeps nothing.
package com.facebook.common.g;

public class d_2 {
    private static final d_2 INSTANCE = new d_2();

    public static d_2 a() {
        return INSTANCE;
    }

    public void a(b_2 trimmable) {
    }
}
