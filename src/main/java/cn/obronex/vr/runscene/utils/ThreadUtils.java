/*
 * Thread helpers: a sleep that keeps going through interrupts and then restores the interrupt
 * flag, a fire-and-forget thread start, and a check of whether the current thread's name contains
 * "GL" or "gl".
 */
package cn.obronex.vr.runscene.utils;

import android.os.SystemClock;

/**
 * 线程工具类
 *
 */
public class ThreadUtils {

    public static void sleepUninterruptibly(long sleepFor, int nanos) {
        long start = SystemClock.uptimeMillis();
        boolean interrupted = false;
        long remainingMillis = sleepFor;
        do {
            try {
                Thread.sleep(remainingMillis, nanos);
            } catch (InterruptedException e) {
                interrupted = true;
            }
            // The remaining time is recomputed from uptime, so after an interrupt the loop sleeps
            // only for what is left; nanos is added again on every pass.
            remainingMillis = start + sleepFor - SystemClock.uptimeMillis();
        } while (remainingMillis > 0L);
        if (interrupted) {
            Thread.currentThread().interrupt();
        }
    }

    public static void runInThread(Runnable runnable) {
        new Thread(runnable).start();
    }

    public static boolean isGlThread() {
        return Thread.currentThread().getName().contains("GL") || Thread.currentThread().getName().contains("gl");
    }

}
