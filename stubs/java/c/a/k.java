// Stand-in for RxJava's SingleEmitter under its obfuscated name c.a.k: hands on to io.reactivex.SingleEmitter.
package c.a;

import io.reactivex.SingleEmitter;

public class k<T> {
    private final SingleEmitter<T> emitter;

    k(SingleEmitter<T> emitter) {
        this.emitter = emitter;
    }

    public void a(T value) { emitter.onSuccess(value); }

    public void a(Throwable error) { emitter.onError(error); }
}
