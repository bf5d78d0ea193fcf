// Stand-in for RxJava's Observer under its obfuscated name c.a.h_2: also io.reactivex.Observer. onSubscribe and
// onNext reach every obfuscated spelling that project observers override.
package c.a;

import c.a.b.Disposable;
import c.a.b.b_2;

public interface h_2<T> extends io.reactivex.Observer<T> {
    default void a(b_2 d) {
    }

    default void a(Disposable d) {
    }

    default void a_(T value) {
    }

    default void a(T value) {
    }

    void a(Throwable error);

    void L_();

    default void onSubscribe(io.reactivex.disposables.Disposable d) {
        Disposable both = Disposable.of(d);
        a((b_2) both);
        a(both);
    }

    default void onNext(T value) {
        a_(value);
        a(value);
    }

    default void onError(Throwable error) { a(error); }

    default void onComplete() { L_(); }
}
