/*
 * An RxJava Scheduler that runs work by posting it to a SceneHost through postOnUi. Each Worker
 * keeps its unrun tasks in a list that it shares with the ScheduledRunnable wrappers, guarded by
 * locking on the list itself. schedule adds a wrapper before posting it, and the wrapper removes
 * itself after running. Disposing the worker hands every pending wrapper to postDelayed and
 * empties the list.
 */
package cn.obronex.vr.runscene.scheduler;

import io.reactivex.disposables.Disposables;
import io.reactivex.Scheduler;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.disposables.Disposable;

import cn.obronex.vr.runscene.intf.SceneHost;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

class ExecutorScheduler extends Scheduler {
    private final SceneHost executor;

    ExecutorScheduler(SceneHost executor) {
        this.executor = executor;
    }

    @Override
    public Scheduler.Worker createWorker() {
        return new Worker(executor);
    }

    private static final class Worker extends Scheduler.Worker {
        private final SceneHost executor;
        /**
         * Volatile so a dispose on one thread is seen by schedule on another.
         */
        private volatile boolean disposed;

        private List<Runnable> pendingTasks = new ArrayList<>();

        Worker(SceneHost executor) {
            this.executor = executor;
        }

        @Override
        public Disposable schedule(Runnable run, long delay, TimeUnit unit) {
            if (run == null) throw new NullPointerException("run == null");
            if (unit == null) throw new NullPointerException("unit == null");

            // After dispose, new work is not posted and an already-disposed Disposable is
            // returned.
            if (disposed) {
                return Disposables.disposed();
            }

            // RxJavaPlugins.onSchedule lets any installed hook wrap the task before it is posted.
            Runnable decoratedRun = RxJavaPlugins.onSchedule(run);

            ScheduledRunnable scheduled = new ScheduledRunnable(executor, decoratedRun);
            // The list is attached before posting, so the wrapper can remove itself even if it
            // runs at once.
            scheduled.pendingTasks = pendingTasks;
            synchronized (pendingTasks) {
                pendingTasks.add(scheduled);
            }
            executor.postOnUi(scheduled);

            // disposed while posting: withdraw the task again
            if (disposed) {
                executor.postDelayed(scheduled);
                return Disposables.disposed();
            }
            return scheduled;
        }

        @Override
        public void dispose() {
            // The flag is set before taking the lock, so a racing schedule either has its task in
            // the list handled here or sees the flag after posting and withdraws its own task.
            disposed = true;
            synchronized (pendingTasks) {
                if (executor != null) {
                    for (int i = 0; i < pendingTasks.size(); i++) {
                        executor.postDelayed(pendingTasks.get(i));
                    }
                }
                pendingTasks.clear();
            }
        }

        @Override
        public boolean isDisposed() {
            return disposed;
        }
    }

    /**
     * Wrapper that runs a runnable and handles if the runnable throws.
     */
    private static final class ScheduledRunnable implements Disposable, Runnable {
        private volatile boolean disposed;

        private final Runnable task;

        private SceneHost executor;

        private volatile List<Runnable> pendingTasks;

        ScheduledRunnable(SceneHost executor, Runnable task) {
            this.executor = executor;
            this.task = task;
        }

        @Override
        public void dispose() {
            disposed = true;
            if (executor != null) {
                executor.postDelayed(this);
            }
        }

        @Override
        public boolean isDisposed() {
            return disposed;
        }

        @Override
        public void run() {
            try {
                task.run();
            } catch (Throwable t) {
                // A throwing task is wrapped, reported to RxJavaPlugins.onError and then to the
                // current thread's uncaught-exception handler.
                IllegalStateException ie = new IllegalStateException("Fatal Exception thrown on Scheduler.", t);
                RxJavaPlugins.onError(ie);
                Thread thread = Thread.currentThread();
                thread.getUncaughtExceptionHandler().uncaughtException(thread, ie);
            } finally {
                // Runs whether or not the task threw, so a finished task leaves the worker's
                // pending list.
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
