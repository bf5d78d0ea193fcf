package cn.obronex.imageviewer.tinker.crash;

import cn.obronex.imageviewer.tinker.manager.TinkerUtils;

/**
 * Default uncaught-exception handler: logs the innermost cause through the patching library's log
 * and hands the crash on to the handler that was installed before it.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

    private final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        com.tencent.tinker.lib.util.TinkerLog.e("Tinker.CrashHandler", "uncaught exception: %s", TinkerUtils.getStackTraceString(throwable));
        if (previous != null) {
            previous.uncaughtException(thread, throwable);
        }
    }
}
