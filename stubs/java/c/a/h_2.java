// Stand-in for RxJava's Observer under its obfuscated name c.a.h_2: also io.reactivex.Observer. onSubscribe and
// onNext reach every obfuscated spelling that project observers override.
package c.a;

import io.reactivex.disposables.Disposable;

public interface h_2<T> extends io.reactivex.Observer<T> {
    default void a(Disposable d) {
    }

    default void a_(T value) {
    }

    default void a(T value) {
    }

    void a(Throwable error);

    void L_();

    default void onSubscribe(Disposable d) { a(d); }

    default void onNext(T value) {
        a_(value);
        a(value);
    }

    default void onError(Throwable error) { a(error); }

    default void onComplete() { L_(); }
}
