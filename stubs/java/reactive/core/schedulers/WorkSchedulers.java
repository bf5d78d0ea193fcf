// Stand-in for reactive.core's WorkSchedulers: background() hands on to io.reactivex.schedulers.Schedulers.io().
package reactive.core.schedulers;

public final class WorkSchedulers {
    private WorkSchedulers() {
    }

    public static io.reactivex.Scheduler background() { return io.reactivex.schedulers.Schedulers.io(); }
}
