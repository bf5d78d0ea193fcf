// Stand-in for RxJava's Function under its obfuscated name c.a.d.e_2: also io.reactivex.functions.Function.
package c.a.d;

public interface e_2<T, R> extends io.reactivex.functions.Function<T, R> {
    R a(T t) throws Exception;

    default R apply(T t) throws Exception { return a(t); }
}
