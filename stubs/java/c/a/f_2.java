// Stand-in for RxJava's ObservableSource under its obfuscated name c.a.f_2: also io.reactivex.ObservableSource.
package c.a;

public interface f_2<T> extends io.reactivex.ObservableSource<T> {
}
