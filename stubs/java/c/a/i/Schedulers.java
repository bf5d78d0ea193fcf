// Stand-in for RxJava's Schedulers under its real simple name in the obfuscated package c.a.i: same as a_2.
package c.a.i;

public class Schedulers extends a_2 {
}
