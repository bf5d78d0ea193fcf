// Stand-in for Tinker's TinkerServiceInternals: no patch service process ever runs here.
package com.tencent.tinker.lib.util;

import android.content.Context;

public class TinkerServiceInternals {
    public static void killTinkerPatchServiceProcess(Context context) {
    }
}
