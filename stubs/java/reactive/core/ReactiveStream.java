// Stand-in for reactive.core's ReactiveStream: hands each step on to an io.reactivex.Observable.
package reactive.core;

import io.reactivex.Observable;
import io.reactivex.Scheduler;
import reactive.core.functions.Mapper;

public final class ReactiveStream<T> {
    private final Observable<T> source;

    private ReactiveStream(Observable<T> source) {
        this.source = source;
    }

    public static <T> ReactiveStream<T> of(T item) { return new ReactiveStream<>(Observable.just(item)); }

    public ReactiveStream<T> runOn(Scheduler scheduler) { return new ReactiveStream<>(source.subscribeOn(scheduler)); }

    public <R> ReactiveStream<R> map(Mapper<? super T, ? extends R> mapper) { return new ReactiveStream<>(source.map(mapper)); }

    public ReactiveStream<T> deliverOn(Scheduler scheduler) { return new ReactiveStream<>(source.observeOn(scheduler)); }

    public void subscribe(PermissionCallback<? super T> callback) { source.subscribe(callback); }
}
