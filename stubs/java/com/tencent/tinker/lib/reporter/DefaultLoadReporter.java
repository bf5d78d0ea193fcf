// Stand-in for Tinker's DefaultLoadReporter: told at install how loading the patch went (here always: no patch).
package com.tencent.tinker.lib.reporter;

import android.content.Context;

import java.io.File;

public class DefaultLoadReporter {
    /** Tinker's ShareConstants.ERROR_LOAD_PATCH_INFO_NOT_EXIST: there is no patch to load. */
    public static final int ERROR_LOAD_PATCH_INFO_NOT_EXIST = -3;
    protected final Context context;

    public DefaultLoadReporter(Context context) {
        this.context = context;
    }

    public void onLoadResult(File patchDirectory, int loadCode, long cost) {
        com.tencent.tinker.lib.util.TinkerLog.i("Tinker.DefaultLoadReporter", "patch loadReporter onLoadResult: patch load result, path:%s, code: %d, cost: %dms",
                patchDirectory.getAbsolutePath(), loadCode, cost);
    }
}
