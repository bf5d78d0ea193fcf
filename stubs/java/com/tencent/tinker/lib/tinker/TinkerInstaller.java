// Stand-in for Tinker's TinkerInstaller. install takes the load reporter, patch reporter and patch listener in any
// order and tells them apart by kind. Patching cannot be had: install reports that no patch was loaded, and a
// received patch the listener accepts is reported to the patch reporter and the result service as failed.
package com.tencent.tinker.lib.tinker;

import android.content.Context;

import com.tencent.tinker.lib.listener.DefaultPatchListener;
import com.tencent.tinker.lib.patch.UpgradePatch;
import com.tencent.tinker.lib.reporter.DefaultLoadReporter;
import com.tencent.tinker.lib.reporter.DefaultPatchReporter;
import com.tencent.tinker.lib.service.DefaultTinkerResultService;
import com.tencent.tinker.lib.service.PatchResult;
import com.tencent.tinker.lib.util.TinkerLog;
import com.tencent.tinker.loader.app.ApplicationLike;

import java.io.File;

public class TinkerInstaller {
    private static DefaultPatchReporter patchReporter;
    private static DefaultPatchListener patchListener;
    private static Class<? extends DefaultTinkerResultService> resultService;

    public static void setLogIml(TinkerLog.TinkerLogImp logImp) {
        TinkerLog.setTinkerLogImp(logImp);
    }

    public static Tinker install(ApplicationLike applicationLike, Object reporter1, Object reporter2, Object reporter3,
                                 Class<? extends DefaultTinkerResultService> service, UpgradePatch upgradePatch) {
        Context context = applicationLike.getApplication();
        resultService = service;
        for (Object reporter : new Object[]{reporter1, reporter2, reporter3}) {
            if (reporter instanceof DefaultPatchReporter) {
                patchReporter = (DefaultPatchReporter) reporter;
            } else if (reporter instanceof DefaultPatchListener) {
                patchListener = (DefaultPatchListener) reporter;
            } else if (reporter instanceof DefaultLoadReporter) {
                ((DefaultLoadReporter) reporter).onLoadResult(new File(context.getFilesDir(), "tinker"),
                        DefaultLoadReporter.ERROR_LOAD_PATCH_INFO_NOT_EXIST, 0);
            }
        }
        return Tinker.with(context);
    }

    public static void onReceiveUpgradePatch(Context context, String patchLocation) {
        if (patchListener == null || patchListener.onPatchReceived(patchLocation) != 0) {
            return;
        }
        if (patchReporter != null) {
            patchReporter.onPatchResult(new File(patchLocation), false, 0);
        }
        PatchResult result = new PatchResult();
        result.isSuccess = false;
        result.rawPatchFilePath = patchLocation;
        DefaultTinkerResultService.runResultService(context, result, resultService);
    }
}
