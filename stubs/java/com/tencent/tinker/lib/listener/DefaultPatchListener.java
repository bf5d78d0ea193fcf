// Stand-in for Tinker's DefaultPatchListener: checks a received patch file before it is applied; 0 accepts it.
package com.tencent.tinker.lib.listener;

import android.content.Context;

import java.io.File;

public class DefaultPatchListener {
    /** Tinker's ShareConstants.ERROR_PATCH_NOTEXIST. */
    public static final int ERROR_PATCH_NOTEXIST = -2;
    protected final Context context;

    public DefaultPatchListener(Context context) {
        this.context = context;
    }

    public int onPatchReceived(String path) {
        File file = new File(path);
        return file.isFile() && file.length() > 0 ? 0 : ERROR_PATCH_NOTEXIST;
    }
}
