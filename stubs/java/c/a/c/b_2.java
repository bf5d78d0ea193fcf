// Stand-in for RxJava's Exceptions under its obfuscated name c.a.c.b_2: hands on to io.reactivex.exceptions.Exceptions.
package c.a.c;

public final class b_2 {
    private b_2() {
    }

    public static RuntimeException a(Throwable t) { return io.reactivex.exceptions.Exceptions.propagate(t); }
}
