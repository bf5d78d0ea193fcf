/*
 * Keeps process-wide Tinker hot-patch state in static fields: the ApplicationLike used for patch
 * retry settings, one crash handler and an installed flag. installTinker registers the app's
 * upgrade and patch listeners, the load reporter, SampleResultService and an UpgradePatch with
 * Tinker at most once per process. It does not store the ApplicationLike it receives, so
 * setApplicationLike must be called before setPatchEnabled.
 */
package cn.obronex.imageviewer.tinker.manager;

import cn.obronex.imageviewer.tinker.crash.CrashHandler;
import cn.obronex.imageviewer.tinker.reporter.LoadReporter;
import cn.obronex.imageviewer.tinker.reporter.PatchListener;
import cn.obronex.imageviewer.tinker.reporter.UpgradeListener;
import cn.obronex.imageviewer.tinker.service.SampleResultService;

import com.tencent.tinker.lib.patch.UpgradePatch;
import com.tencent.tinker.loader.app.ApplicationLike;

public class TinkerManager {

    private static ApplicationLike applicationLike;
    private static CrashHandler crashHandler;
    private static boolean installed = false;

    public static ApplicationLike getApplicationLike() {
        return applicationLike;
    }

    public static void setApplicationLike(ApplicationLike applicationLike) {
        TinkerManager.applicationLike = applicationLike;
    }

    public static void setPatchEnabled(boolean flag) {
        // Precondition: applicationLike must already be set, because its Application is
        // dereferenced here.
        com.tencent.tinker.lib.util.UpgradePatchRetry.getInstance(applicationLike.getApplication()).setRetryEnable(flag);
    }

    public static void initCrashHandler() {
        // Only the first call creates and installs the handler; later calls keep the existing
        // default handler.
        if (crashHandler == null) {
            crashHandler = new CrashHandler();
            Thread.setDefaultUncaughtExceptionHandler(crashHandler);
        }
    }

    public static void installTinker(ApplicationLike appLike) {
        if (installed) {
            com.tencent.tinker.lib.util.TinkerLog.w("Tinker.TinkerManager", "install tinker, but has installed, ignore");
            return;
        }
        com.tencent.tinker.lib.tinker.TinkerInstaller.install(
                appLike,
                new UpgradeListener(appLike.getApplication()), new PatchListener(appLike.getApplication()), new LoadReporter(appLike.getApplication()), SampleResultService.class, new UpgradePatch()
        );

        // Set only after install returns, so an install that throws leaves the flag false and a
        // later call tries again.
        installed = true;
    }

}
