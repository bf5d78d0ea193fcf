// Stand-in for RxJava's Action under its obfuscated name c.a.d.a_2: also io.reactivex.functions.Action.
package c.a.d;

public interface a_2 extends io.reactivex.functions.Action {
    void a() throws Exception;

    default void run() throws Exception { a(); }
}
