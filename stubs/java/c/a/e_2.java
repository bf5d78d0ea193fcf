// Stand-in for RxJava's ObservableOnSubscribe under its obfuscated name c.a.e_2: also io.reactivex.ObservableOnSubscribe.
package c.a;

public interface e_2<T> extends io.reactivex.ObservableOnSubscribe<T> {
    void a(d_2<T> emitter) throws Exception;

    default void subscribe(io.reactivex.ObservableEmitter<T> emitter) throws Exception { a(new d_2<>(emitter)); }
}
