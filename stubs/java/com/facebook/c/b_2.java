// Stand-in for Fresco's BaseDataSubscriber under its obfuscated name com.facebook.c.b_2: a/b(ds)=onNewResultImpl/
// onFailureImpl, c(ds)=onCancellation, d(ds)=onProgressUpdate. A data source is closed after its final callback.
package com.facebook.c;

public abstract class b_2<T> {
    public void onNewResult(c_2<T> dataSource) {
        try {
            a(dataSource);
        } finally {
            dataSource.h();
        }
    }

    public void onFailure(c_2<T> dataSource) {
        try {
            b(dataSource);
        } finally {
            dataSource.h();
        }
    }

    protected abstract void a(c_2<T> dataSource);

    protected abstract void b(c_2<T> dataSource);

    public void c(c_2<T> dataSource) {
    }

    public void d(c_2<T> dataSource) {
    }
}
