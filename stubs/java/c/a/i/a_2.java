// Stand-in for RxJava's Schedulers under its obfuscated name c.a.i.a_2: hands on to io.reactivex.schedulers.Schedulers.
package c.a.i;

import io.reactivex.Scheduler;
import io.reactivex.schedulers.Schedulers;

public class a_2 {
    public static Scheduler b() { return Schedulers.io(); }

    public static Scheduler c() { return Schedulers.newThread(); }
}
