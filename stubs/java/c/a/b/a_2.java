// Stand-in for RxJava's CompositeDisposable under its obfuscated name c.a.b.a_2: hands on to
// io.reactivex.disposables.CompositeDisposable (a final class, so held, not extended).
package c.a.b;

import io.reactivex.disposables.CompositeDisposable;

public class a_2 {
    private final CompositeDisposable set = new CompositeDisposable();

    public boolean a(io.reactivex.disposables.Disposable d) { return set.add(d); }

    public void c() { set.clear(); }
}
