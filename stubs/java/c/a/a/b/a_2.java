// Stand-in for RxAndroid's AndroidSchedulers under its obfuscated name c.a.a.b.a_2: hands on to
// io.reactivex.android.schedulers.AndroidSchedulers.
package c.a.a.b;

import io.reactivex.Scheduler;

public class a_2 {
    public static Scheduler a() { return io.reactivex.android.schedulers.AndroidSchedulers.mainThread(); }
}
