package cn.obronex.imageviewer.tinker.reporter;

import android.content.Context;

import com.tencent.tinker.lib.reporter.DefaultPatchReporter;

/**
 * Told how applying a received patch went; the library's default handling.
 */
public class UpgradeListener extends DefaultPatchReporter {

    public UpgradeListener(Context context) {
        super(context);
    }
}
