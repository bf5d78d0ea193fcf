/*
 * Holds one lazily created ExecutorScheduler bound to the SceneHost given to setExecutor. The host
 * is read only when the holder is created, so setExecutor and reset drop the cached holder and the
 * next getScheduler builds a new one. Schedulers obtained earlier keep the old host.
 */
package cn.obronex.vr.runscene.scheduler;

import io.reactivex.Scheduler;

import cn.obronex.vr.runscene.intf.SceneHost;

import java.util.concurrent.atomic.AtomicReference;

public class SchedulerHolder {
    private static final AtomicReference<SchedulerHolder> sInstance = new AtomicReference<SchedulerHolder>();
    private final Scheduler scheduler;
    private static volatile SceneHost sExecutor;

    private SchedulerHolder() {
        scheduler = new ExecutorScheduler(sExecutor);
    }

    public static Scheduler getScheduler() {
        return getInstance().scheduler;
    }

    public static void setExecutor(SceneHost executor) {
        sExecutor = executor;
        sInstance.set(null);
    }


    public static void reset() {
        sInstance.set(null);
        sExecutor = null;
    }

    private static SchedulerHolder getInstance() {
        SchedulerHolder result;
        // Racing threads may each build a holder; compareAndSet keeps the first, and the others
        // loop and return it.
        for (; ; ) {
            result = sInstance.get();
            if (result != null) {
                return result;
            }
            result = new SchedulerHolder();
            if (sInstance.compareAndSet(null, result)) {
                return result;
            }
        }
    }
}
