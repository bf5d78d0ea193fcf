// Stand-in for RxJava's Disposables under its obfuscated name c.a.b.c_2: hands on to io.reactivex.disposables.Disposables.
package c.a.b;

public final class c_2 {
    private c_2() {
    }

    public static Disposable a() { return Disposable.of(io.reactivex.disposables.Disposables.disposed()); }
}
