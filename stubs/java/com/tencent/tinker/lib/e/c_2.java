// Stand-in for Tinker's TinkerInstaller under its obfuscated name com.tencent.tinker.lib.e.c_2: a(logImp)=setLogIml,
// a(applicationLike, loadReporter, patchReporter, patchListener, resultService, upgradePatch)=install,
// a(context, path)=onReceiveUpgradePatch. Install takes the load reporter, patch reporter and patch listener in any
// order and tells them apart by kind. Patching cannot be had: install reports that no patch was loaded, and a
// received patch the listener accepts is reported to the patch reporter and the result service as failed.
package com.tencent.tinker.lib.e;

import android.content.Context;

import com.tencent.tinker.lib.listener.DefaultPatchListener;
import com.tencent.tinker.lib.reporter.DefaultLoadReporter;
import com.tencent.tinker.lib.reporter.DefaultPatchReporter;
import com.tencent.tinker.lib.service.DefaultTinkerResultService;
import com.tencent.tinker.lib.service.b_2;
import com.tencent.tinker.loader.app.ApplicationLike;

import java.io.File;

public class c_2 {
    private static DefaultPatchReporter patchReporter;
    private static DefaultPatchListener patchListener;
    private static Class<? extends DefaultTinkerResultService> resultService;

    public static void a(com.tencent.tinker.lib.f.a_2.a_3 logImp) {
        com.tencent.tinker.lib.f.a_2.setLogImp(logImp);
    }

    public static a_2 a(ApplicationLike applicationLike, Object reporter1, Object reporter2, Object reporter3,
                        Class<? extends DefaultTinkerResultService> service, com.tencent.tinker.lib.c.f upgradePatch) {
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
        return a_2.a(context);
    }

    public static void a(Context context, String patchLocation) {
        if (patchListener == null || patchListener.onPatchReceived(patchLocation) != 0) {
            return;
        }
        if (patchReporter != null) {
            patchReporter.onPatchResult(new File(patchLocation), false, 0);
        }
        b_2 result = new b_2();
        result.a = false;
        result.b = patchLocation;
        DefaultTinkerResultService.runResultService(context, result, resultService);
    }
}
