package cn.obronex.vr.runscene.scheduler;

import c.a.b.c_2;
import c.a.i_2;
import io.reactivex.plugins.RxJavaPlugins;

import cn.obronex.vr.runscene.intf.SceneHost;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Runs scheduled work by posting it to the SceneHost UI queue.
 */
class ExecutorScheduler extends i_2 {
    private final SceneHost executor;

    ExecutorScheduler(SceneHost executor) {
        this.executor = executor;
    }

    @Override
    public i_2.b_2 a() {
        return new Worker(executor);
    }

    private static final class Worker extends i_2.b_2 {
        private final SceneHost executor;
        private volatile boolean disposed;

        private List<Runnable> pendingTasks = new ArrayList<>();

        Worker(SceneHost executor) {
            this.executor = executor;
        }

        @Override
        public c.a.b.b_2 a(Runnable run, long delay, TimeUnit unit) {
            if (run == null) throw new NullPointerException("run == null");
            if (unit == null) throw new NullPointerException("unit == null");

            if (disposed) {
                return c_2.a();
            }

            Runnable decoratedRun = RxJavaPlugins.onSchedule(run);

            ScheduledRunnable scheduled = new ScheduledRunnable(executor, decoratedRun);
            scheduled.pendingTasks = pendingTasks;
            // The task is recorded before posting, so a dispose from this point on also withdraws
            // it.
            synchronized (pendingTasks) {
                pendingTasks.add(scheduled);
            }
            executor.postOnUi(scheduled);

            // disposed while posting: withdraw the task again
            if (disposed) {
                executor.postDelayed(scheduled);
                return c_2.a();
            }
            return scheduled;
        }

        @Override
        public void a() {
            // The flag is set first, so further schedule calls return a disposed handle instead of
            // posting.
            disposed = true;
            synchronized (pendingTasks) {
                if (executor != null) {
                    for (int i = 0; i < pendingTasks.size(); i++) {
                        // Each pending task is handed back to postDelayed to withdraw it, then the
                        // list is cleared.
                        executor.postDelayed(pendingTasks.get(i));
                    }
                }
                pendingTasks.clear();
            }
        }

        @Override
        public boolean b() {
            return disposed;
        }
    }

    /**
     * Wrapper that runs a runnable and handles if the runnable throws.
     */
    private static final class ScheduledRunnable implements c.a.b.b_2, Runnable {
        private volatile boolean disposed;

        private final Runnable task;

        private SceneHost executor;

        private volatile List<Runnable> pendingTasks;

        ScheduledRunnable(SceneHost executor, Runnable task) {
            this.executor = executor;
            this.task = task;
        }

        @Override
        public void a() {
            // Only stops future runs through the executor; a run already in progress continues.
            disposed = true;
            if (executor != null) {
                executor.postDelayed(this);
            }
        }

        @Override
        public boolean b() {
            return disposed;
        }

        @Override
        public void run() {
            // Any throwable is wrapped in IllegalStateException, passed to the library's error
            // hook, then given to the current thread's uncaught exception handler.
            try {
                task.run();
            } catch (Throwable t) {
                IllegalStateException ie = new IllegalStateException("Fatal Exception thrown on Scheduler.", t);
                RxJavaPlugins.onError(ie);
                Thread thread = Thread.currentThread();
                thread.getUncaughtExceptionHandler().uncaughtException(thread, ie);
            } finally {
                List<Runnable> tasks = pendingTasks;
                if (tasks != null) {
                    synchronized (tasks) {
                        tasks.remove(this);
                    }
                }
            }
        }
    }

}
