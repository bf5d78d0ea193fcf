// Stand-in for RxJava's SingleObserver under its obfuscated name c.a.l: also io.reactivex.SingleObserver.
package c.a;

import c.a.b.Disposable;
import c.a.b.b_2;

public interface l<T> extends io.reactivex.SingleObserver<T> {
    void a(b_2 d);

    void a(T value);

    void a(Throwable error);

    default void onSubscribe(io.reactivex.disposables.Disposable d) { a((b_2) Disposable.of(d)); }

    default void onSuccess(T value) { a(value); }

    default void onError(Throwable error) { a(error); }
}
