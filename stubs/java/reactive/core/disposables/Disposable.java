// Stand-in for reactive.core's Disposable: a handle that disposes an io.reactivex subscription.
package reactive.core.disposables;

public interface Disposable {
    void dispose();
}
