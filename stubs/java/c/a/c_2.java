// Stand-in for RxJava's Observable under its obfuscated name c.a.c_2: an io.reactivex.Observable that hands each
// obfuscated operator on to the real one, so both spellings meet on one object.
package c.a;

import c.a.b.Disposable;
import c.a.b.b_2;
import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.Observer;
import io.reactivex.Scheduler;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class c_2<T> extends Observable<T> implements f_2<T> {
    private final ObservableSource<T> source;

    protected c_2(ObservableSource<T> source) {
        this.source = source;
    }

    public static <T> c_2<T> wrap(ObservableSource<T> source) {
        return source instanceof c_2 ? (c_2<T>) source : new c_2<>(source);
    }

    @Override
    protected void subscribeActual(Observer<? super T> observer) { source.subscribe(observer); }

    public static <T> c_2<T> a(e_2<T> source) { return wrap(create(source)); }

    public static <T> c_2<T> a(Iterable<? extends T> items) { return wrap(fromIterable(items)); }

    public static <T, R> c_2<R> a(Iterable<? extends f_2<? extends T>> sources, c.a.d.e_2<? super Object[], ? extends R> zipper) {
        return wrap(zip(sources, zipper));
    }

    public static <T1, T2, R> c_2<R> a(f_2<? extends T1> s1, f_2<? extends T2> s2,
            c.a.d.b_2<? super T1, ? super T2, ? extends R> zipper) {
        return wrap(zip(s1, s2, zipper));
    }

    public static <T1, T2, T3, R> c_2<R> a(f_2<? extends T1> s1, f_2<? extends T2> s2, f_2<? extends T3> s3,
            c.a.d.f<? super T1, ? super T2, ? super T3, ? extends R> zipper) {
        return wrap(zip(s1, s2, s3, zipper));
    }

    public static <T1, T2, T3, T4, R> c_2<R> a(f_2<? extends T1> s1, f_2<? extends T2> s2, f_2<? extends T3> s3,
            f_2<? extends T4> s4, c.a.d.g<? super T1, ? super T2, ? super T3, ? super T4, ? extends R> zipper) {
        return wrap(zip(s1, s2, s3, s4, zipper));
    }

    public static <T> c_2<T> b(T item) { return wrap(just(item)); }

    public static <T> c_2<T> b(Throwable error) { return wrap(error(error)); }

    public static <T> c_2<T> c() { return wrap(empty()); }

    public c_2<T> a(Scheduler scheduler) { return wrap(observeOn(scheduler)); }

    public void a(Observer<? super T> observer) { subscribe(observer); }

    public c_2<T> a(c.a.d.a_2 onComplete) { return wrap(doOnComplete(onComplete)); }

    public c_2<T> a(c.a.d.d_2<? super Throwable> onError) { return wrap(doOnError(onError)); }

    public <R> c_2<R> a(c.a.d.e_2<? super T, ? extends ObservableSource<? extends R>> mapper) { return wrap(flatMap(mapper)); }

    public c_2<T> a(c.a.d.i<? super T> predicate) { return wrap(filter(predicate)); }

    public <R> c_2<R> a(g_2<? super T, ? extends R> transformer) { return wrap(compose(transformer)); }

    public c_2<T> a(long timeout, TimeUnit unit, f_2<? extends T> fallback) { return wrap(timeout(timeout, unit, fallback)); }

    public c_2<T> b(Scheduler scheduler) { return wrap(subscribeOn(scheduler)); }

    public c_2<T> b(c.a.d.d_2<? super T> onNext) { return wrap(doOnNext(onNext)); }

    public <K> c_2<c.a.f.a_2<K, T>> b(c.a.d.e_2<? super T, ? extends K> keySelector) {
        return wrap(this.<K>groupBy(keySelector).map(c.a.f.a_2::new));
    }

    public <R> c_2<R> c(c.a.d.e_2<? super T, ? extends R> mapper) { return wrap(map(mapper)); }

    public c_2<T> c(c.a.d.d_2<? super b_2> onSubscribe) { return wrap(doOnSubscribe(d -> onSubscribe.a(Disposable.of(d)))); }

    public c_2<T> c(f_2<? extends T> next) { return wrap(onErrorResumeNext(next)); }

    public b_2 d() { return Disposable.of(subscribe()); }

    public b_2 d(c.a.d.d_2<? super T> onNext) { return Disposable.of(subscribe(onNext)); }

    public j_2<List<T>> e() { return j_2.wrap(toList()); }

    public c_2<T> e(c.a.d.e_2<? super Throwable, ? extends T> valueSupplier) { return wrap(onErrorReturn(valueSupplier)); }
}
