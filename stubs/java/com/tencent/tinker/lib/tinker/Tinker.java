// Stand-in for Tinker's Tinker. No patch is ever loaded, so there is none to clean.
package com.tencent.tinker.lib.tinker;

import android.content.Context;

import com.tencent.tinker.lib.util.TinkerLog;

public class Tinker {
    private static Tinker instance;

    public static synchronized Tinker with(Context context) {
        if (instance == null) {
            instance = new Tinker();
        }
        return instance;
    }

    public boolean isTinkerLoaded() {
        return false;
    }

    public void cleanPatch() {
        TinkerLog.w("Tinker.Tinker", "cleanPatch: there is no patch to clean");
    }
}
