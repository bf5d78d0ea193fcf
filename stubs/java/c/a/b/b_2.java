// Stand-in for RxJava's Disposable under its obfuscated name c.a.b.b_2: also io.reactivex.disposables.Disposable.
package c.a.b;

public interface b_2 extends io.reactivex.disposables.Disposable {
    void a();

    boolean b();

    default void dispose() { a(); }

    default boolean isDisposed() { return b(); }
}
