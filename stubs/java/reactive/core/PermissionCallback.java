// Stand-in for reactive.core's PermissionCallback: an io.reactivex.Observer that hands its subscription on
// as a reactive.core Disposable.
package reactive.core;

import reactive.core.disposables.Disposable;

public interface PermissionCallback<T> extends io.reactivex.Observer<T> {
    void onSubscribe(Disposable d);

    default void onSubscribe(io.reactivex.disposables.Disposable d) {
        Disposable handle = d::dispose;
        onSubscribe(handle);
    }
}
