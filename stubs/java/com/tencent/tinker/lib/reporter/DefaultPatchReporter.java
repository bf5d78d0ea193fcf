// Stand-in for Tinker's DefaultPatchReporter: told how applying a received patch went.
package com.tencent.tinker.lib.reporter;

import android.content.Context;

import java.io.File;

public class DefaultPatchReporter {
    protected final Context context;

    public DefaultPatchReporter(Context context) {
        this.context = context;
    }

    public void onPatchResult(File patchFile, boolean success, long cost) {
        com.tencent.tinker.lib.util.TinkerLog.i("Tinker.DefaultPatchReporter", "patchReporter onPatchResult: patch all result path:%s, success:%b, cost:%d",
                patchFile.getAbsolutePath(), success, cost);
    }
}
