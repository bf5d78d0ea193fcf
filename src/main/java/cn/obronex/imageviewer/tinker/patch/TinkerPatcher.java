package cn.obronex.imageviewer.tinker.patch;

import android.content.Context;

import java.io.File;

/**
 * Applies a patch left for the app as patch/patch.apk in its files folder, if there is one. The
 * result reaches SampleResultService.
 */
public class TinkerPatcher {

    public static void patch(Context context) {
        File patch = new File(context.getFilesDir(), "patch/patch.apk");
        if (patch.isFile()) {
            com.tencent.tinker.lib.tinker.TinkerInstaller.onReceiveUpgradePatch(context.getApplicationContext(), patch.getAbsolutePath());
        }
    }
}
