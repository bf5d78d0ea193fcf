// Stand-in for Fresco's SimpleDataSource: holds one result, failure and progress, and tells its subscribers
// (each on its own executor). The image pipeline fills it.
package com.facebook.datasource;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;

public class SimpleDataSource<T> implements DataSource<T> {
    private final List<Object[]> subscribers = new ArrayList<>();
    private T result;
    private Throwable failure;
    private float progress;
    private boolean closed;
    private boolean finished;

    @Override
    public synchronized boolean isClosed() {
        return closed;
    }

    @Override
    public void subscribe(BaseDataSubscriber<T> subscriber, Executor executor) {
        synchronized (this) {
            if (closed) {
                return;
            }
            if (!finished) {
                subscribers.add(new Object[]{subscriber, executor});
                return;
            }
        }
        deliver(subscriber, executor);
    }

    @Override
    public synchronized T getResult() {
        return result;
    }

    @Override
    public synchronized boolean hasFailed() {
        return failure != null;
    }

    @Override
    public synchronized Throwable getFailureCause() {
        return failure;
    }

    @Override
    public synchronized float getProgress() {
        return progress;
    }

    @Override
    public boolean close() {
        List<Object[]> cancelled;
        synchronized (this) {
            if (closed) {
                return false;
            }
            closed = true;
            cancelled = finished ? new ArrayList<>() : new ArrayList<>(subscribers);
            subscribers.clear();
            result = null;
        }
        for (Object[] s : cancelled) {
            call(s, 'c');
        }
        return true;
    }

    public void setResult(T value) {
        // No null check here, unlike Fresco, which rejects a null value; null finishes the source
        // as a success with no result.
        finish(value, null);
    }

    public void setFailure(Throwable cause) {
        // A null cause is not rejected as in Fresco; since hasFailed tests the failure, null
        // finishes the source as a success.
        finish(null, cause);
    }

    public void setProgress(float value) {
        List<Object[]> listeners;
        synchronized (this) {
            if (closed || finished) {
                return;
            }
            // Lower values are kept too; Fresco ignores progress below the current value.
            progress = value;
            listeners = new ArrayList<>(subscribers);
        }
        for (Object[] s : listeners) {
            call(s, 'd');
        }
    }

    private void finish(T value, Throwable cause) {
        List<Object[]> listeners;
        synchronized (this) {
            if (closed || finished) {
                return;
            }
            finished = true;
            result = value;
            failure = cause;
            progress = 1f;
            listeners = new ArrayList<>(subscribers);
            subscribers.clear();
        }
        for (Object[] s : listeners) {
            deliver((BaseDataSubscriber<T>) s[0], (Executor) s[1]);
        }
    }

    private void deliver(BaseDataSubscriber<T> subscriber, Executor executor) {
        call(new Object[]{subscriber, executor}, failure != null ? 'b' : 'a');
    }

    @SuppressWarnings("unchecked")
    private void call(Object[] s, char what) {
        BaseDataSubscriber<T> subscriber = (BaseDataSubscriber<T>) s[0];
        ((Executor) s[1]).execute(() -> {
            if (what == 'a') {
                subscriber.onNewResult(this);
            } else if (what == 'b') {
                subscriber.onFailure(this);
            } else if (what == 'c') {
                subscriber.onCancellation(this);
            } else {
                subscriber.onProgressUpdate(this);
            }
        });
    }
}
