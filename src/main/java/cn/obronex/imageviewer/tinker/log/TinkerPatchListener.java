/*
 * Implements Tinker's logging interface by formatting each message with its arguments when any are
 * given and writing it to android.util.Log at the matching priority.
 */
package cn.obronex.imageviewer.tinker.log;

import android.util.Log;

/**
 * Forwards Tinker's log output to android.util.Log, filtered by level.
 */
public class TinkerPatchListener implements com.tencent.tinker.lib.util.TinkerLog.TinkerLogImp {

    /**
     * Minimum level written; at 0, the i, w and e calls, with thresholds 2, 3 and 4, all pass.
     */
    private static      int        level = 0;

    @Override
    public void i(String tag, String msg,
                         Object... objects) {
        if (level <= 2) {
            Log.i(tag, objects == null ? msg : String.format(msg, objects));
        }
    }

    @Override
    public void printErrStackTrace(String tag, Throwable throwable, String msg,
                         Object... objects) {
        msg = objects == null ? msg : String.format(msg, objects);
        if (msg == null) {
            msg = "";
        }
        // Written regardless of level, with the throwable's stack trace appended after two spaces.
        msg += "  " + Log.getStackTraceString(throwable);
        Log.e(tag, msg);
    }

    @Override
    public void w(String tag, String msg,
                         Object... objects) {
        if (level <= 3) {
            Log.w(tag, objects == null ? msg : String.format(msg, objects));
        }

    }

    @Override
    public void e(String tag, String msg,
                         Object... objects) {
        if (level <= 4) {
            Log.e(tag, objects == null ? msg : String.format(msg, objects));
        }

    }
}
