// Stand-in for RxAndroid's AndroidSchedulers: the main thread scheduler posts to the main Looper.
package io.reactivex.android.schedulers;

import android.os.Handler;
import android.os.Looper;
import io.reactivex.Scheduler;
import io.reactivex.schedulers.Schedulers;

public final class AndroidSchedulers {
    private static final Scheduler MAIN_THREAD =
            Schedulers.from(run -> new Handler(Looper.getMainLooper()).post(run));

    private AndroidSchedulers() {
    }

    public static Scheduler mainThread() { return MAIN_THREAD; }
}
