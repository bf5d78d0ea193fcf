// Stand-in for RxJava's CompositeDisposable under its real simple name in the obfuscated package c.a.b: same as a_2.
package c.a.b;

public class CompositeDisposable extends a_2 {
}
