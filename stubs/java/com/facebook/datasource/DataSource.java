// Stand-in for Fresco's DataSource: the result of a fetch, with its failure and progress, told to its subscribers.
package com.facebook.datasource;

import java.util.concurrent.Executor;

public interface DataSource<T> {
    boolean isClosed();

    void subscribe(BaseDataSubscriber<T> subscriber, Executor executor);

    T getResult();

    boolean hasFailed();

    Throwable getFailureCause();

    float getProgress();

    boolean close();
}
