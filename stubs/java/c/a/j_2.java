// Stand-in for RxJava's Single under its obfuscated name c.a.j_2: an io.reactivex.Single that hands each
// obfuscated operator on to the real one.
package c.a;

import io.reactivex.Scheduler;
import io.reactivex.Single;
import io.reactivex.SingleObserver;
import io.reactivex.SingleSource;

public class j_2<T> extends Single<T> {
    private final SingleSource<T> source;

    j_2(SingleSource<T> source) {
        this.source = source;
    }

    public static <T> j_2<T> wrap(SingleSource<T> source) {
        return source instanceof j_2 ? (j_2<T>) source : new j_2<>(source);
    }

    @Override
    protected void subscribeActual(SingleObserver<? super T> observer) { source.subscribe(observer); }

    public static <T> j_2<T> a(m<T> source) { return wrap(create(source)); }

    public j_2<T> a(Scheduler scheduler) { return wrap(observeOn(scheduler)); }

    public void a(l<? super T> observer) { subscribe(observer); }

    public j_2<T> b(Scheduler scheduler) { return wrap(subscribeOn(scheduler)); }

    public c_2<T> M_() { return c_2.wrap(toObservable()); }
}
