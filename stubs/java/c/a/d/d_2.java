// Stand-in for RxJava's Consumer under its obfuscated name c.a.d.d_2: also io.reactivex.functions.Consumer.
package c.a.d;

public interface d_2<T> extends io.reactivex.functions.Consumer<T> {
    void a(T t) throws Exception;

    default void accept(T t) throws Exception { a(t); }
}
