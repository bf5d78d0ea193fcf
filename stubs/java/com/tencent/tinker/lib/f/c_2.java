// Stand-in for Tinker's UpgradePatchRetry under its obfuscated name com.tencent.tinker.lib.f.c_2:
// a(context)=getInstance, a(boolean)=setRetryEnable (kept; no patch is ever retried here).
package com.tencent.tinker.lib.f;

import android.content.Context;

public class c_2 {
    private static c_2 instance;
    private boolean retryEnable;

    public static synchronized c_2 a(Context context) {
        if (instance == null) {
            instance = new c_2();
        }
        return instance;
    }

    public void a(boolean enable) {
        retryEnable = enable;
    }
}
