// Stand-in for Fresco's DataSource (real name): the obfuscated com.facebook.c.c_2 under its real member names.
package com.facebook.datasource;

import com.facebook.c.b_2;
import com.facebook.c.c_2;

import java.util.concurrent.Executor;

public interface DataSource<T> extends c_2<T> {
    default boolean close() {
        return h();
    }

    default void subscribe(b_2<T> subscriber, Executor executor) {
        a(subscriber, executor);
    }
}
