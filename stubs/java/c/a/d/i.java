// Stand-in for RxJava's Predicate under its obfuscated name c.a.d.i: also io.reactivex.functions.Predicate.
package c.a.d;

public interface i<T> extends io.reactivex.functions.Predicate<T> {
    boolean a(T t) throws Exception;

    default boolean test(T t) throws Exception { return a(t); }
}
