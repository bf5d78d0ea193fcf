// Stand-in for RxJava's Scheduler under its obfuscated name c.a.i_2: an io.reactivex.Scheduler whose worker
// comes from the obfuscated a().
package c.a;

import io.reactivex.Scheduler;
import java.util.concurrent.TimeUnit;

public abstract class i_2 extends Scheduler {
    public abstract b_2 a();

    @Override
    public Worker createWorker() { return a(); }

    // Stand-in for Scheduler.Worker under its obfuscated name: schedule, dispose and isDisposed as a(...), a(), b().
    public abstract static class b_2 extends Worker implements c.a.b.b_2 {
        public abstract c.a.b.b_2 a(Runnable run, long delay, TimeUnit unit);

        @Override
        public io.reactivex.disposables.Disposable schedule(Runnable run, long delay, TimeUnit unit) {
            return a(run, delay, unit);
        }

        @Override
        public void dispose() { a(); }

        @Override
        public boolean isDisposed() { return b(); }
    }
}
