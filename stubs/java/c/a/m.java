// Stand-in for RxJava's SingleOnSubscribe under its obfuscated name c.a.m: also io.reactivex.SingleOnSubscribe.
package c.a;

public interface m<T> extends io.reactivex.SingleOnSubscribe<T> {
    void a(k<T> emitter) throws Exception;

    default void subscribe(io.reactivex.SingleEmitter<T> emitter) throws Exception { a(new k<>(emitter)); }
}
