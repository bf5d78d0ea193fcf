// Stand-in for RxJava's ObservableEmitter under its obfuscated name c.a.d_2: hands on to io.reactivex.ObservableEmitter.
package c.a;

import io.reactivex.ObservableEmitter;

public class d_2<T> {
    private final ObservableEmitter<T> emitter;

    d_2(ObservableEmitter<T> emitter) {
        this.emitter = emitter;
    }

    public void a(T value) { emitter.onNext(value); }

    public void a(Throwable error) { emitter.onError(error); }

    public void c() { emitter.onComplete(); }
}
