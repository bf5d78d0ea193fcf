// Stand-in for Fresco's BaseDataSubscriber. A data source is closed after its final callback.
package com.facebook.datasource;

public abstract class BaseDataSubscriber<T> {
    public void onNewResult(DataSource<T> dataSource) {
        try {
            onNewResultImpl(dataSource);
        } finally {
            // Closes after every result; Fresco's closes only once the source is finished.
            dataSource.close();
        }
    }

    public void onFailure(DataSource<T> dataSource) {
        try {
            onFailureImpl(dataSource);
        } finally {
            dataSource.close();
        }
    }

    protected abstract void onNewResultImpl(DataSource<T> dataSource);

    protected abstract void onFailureImpl(DataSource<T> dataSource);

    public void onCancellation(DataSource<T> dataSource) {
    }

    public void onProgressUpdate(DataSource<T> dataSource) {
    }
}
