// Stand-in for Tinker's Tinker under its obfuscated name com.tencent.tinker.lib.e.a_2: a(context)=with,
// i()=isTinkerLoaded, q()=cleanPatch. No patch is ever loaded, so there is none to clean.
package com.tencent.tinker.lib.e;

import android.content.Context;

public class a_2 {
    private static a_2 instance;

    public static synchronized a_2 a(Context context) {
        if (instance == null) {
            instance = new a_2();
        }
        return instance;
    }

    public boolean i() {
        return false;
    }

    public void q() {
        com.tencent.tinker.lib.f.a_2.b("Tinker.Tinker", "cleanPatch: there is no patch to clean");
    }
}
