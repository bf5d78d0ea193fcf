// Stand-in for RxJava's RxJavaPlugins under its obfuscated name c.a.h.a_2: hands on to io.reactivex.plugins.RxJavaPlugins.
package c.a.h;

import io.reactivex.plugins.RxJavaPlugins;

public final class a_2 {
    private a_2() {
    }

    public static Runnable a(Runnable run) { return RxJavaPlugins.onSchedule(run); }

    public static void a(Throwable error) { RxJavaPlugins.onError(error); }

    public static void a(c.a.d.d_2<? super Throwable> handler) { RxJavaPlugins.setErrorHandler(handler); }
}
