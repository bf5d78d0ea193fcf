// Stand-in for Fresco's DataSource under its obfuscated name com.facebook.c.c_2: a()=isClosed,
// a(subscriber, executor)=subscribe, d()=getResult, e()=hasFailed, f()=getFailureCause, g()=getProgress, h()=close.
package com.facebook.c;

import java.util.concurrent.Executor;

public interface c_2<T> {
    boolean a();

    void a(b_2<T> subscriber, Executor executor);

    T d();

    boolean e();

    Throwable f();

    float g();

    boolean h();
}
