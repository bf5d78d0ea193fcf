// Stand-in for Tinker's TinkerServiceInternals under its obfuscated name com.tencent.tinker.lib.f.b_2:
// a(context)=killTinkerPatchServiceProcess; no patch service process ever runs here.
package com.tencent.tinker.lib.f;

import android.content.Context;

public class b_2 {
    public static void a(Context context) {
    }
}
