// Stand-in for RxJava's BiFunction under its obfuscated name c.a.d.b_2: also io.reactivex.functions.BiFunction.
package c.a.d;

public interface b_2<T1, T2, R> extends io.reactivex.functions.BiFunction<T1, T2, R> {
    R a(T1 t1, T2 t2) throws Exception;

    default R apply(T1 t1, T2 t2) throws Exception { return a(t1, t2); }
}
