// Stand-in for RxJava's ObservableTransformer under its obfuscated name c.a.g_2: also io.reactivex.ObservableTransformer.
package c.a;

public interface g_2<U, D> extends io.reactivex.ObservableTransformer<U, D> {
    f_2<D> a(c_2<U> upstream);

    default io.reactivex.ObservableSource<D> apply(io.reactivex.Observable<U> upstream) { return a(c_2.wrap(upstream)); }
}
