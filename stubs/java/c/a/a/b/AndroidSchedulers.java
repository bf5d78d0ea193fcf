// Stand-in for RxAndroid's AndroidSchedulers under its real simple name in the obfuscated package c.a.a.b:
// hands on to io.reactivex.android.schedulers.AndroidSchedulers.
package c.a.a.b;

public class AndroidSchedulers {
    public static io.reactivex.Scheduler mainThread() { return io.reactivex.android.schedulers.AndroidSchedulers.mainThread(); }
}
