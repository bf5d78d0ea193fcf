// Stand-in for RxJava's Disposable under its real simple name in the obfuscated package c.a.b: a b_2, and the
// one wrapper that gives any io.reactivex Disposable both obfuscated spellings.
package c.a.b;

public interface Disposable extends b_2 {
    static Disposable of(io.reactivex.disposables.Disposable d) {
        if (d instanceof Disposable) {
            return (Disposable) d;
        }
        return new Disposable() {
            public void a() { d.dispose(); }

            public boolean b() { return d.isDisposed(); }
        };
    }
}
