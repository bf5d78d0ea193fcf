package cn.obronex.imageviewer.tinker.reporter;

import android.content.Context;

import com.tencent.tinker.lib.listener.DefaultPatchListener;

/**
 * Checks a received patch file before it is applied; the library's default checks.
 */
public class PatchListener extends DefaultPatchListener {

    public PatchListener(Context context) {
        super(context);
    }
}
