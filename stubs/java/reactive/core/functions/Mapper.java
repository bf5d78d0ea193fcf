// Stand-in for reactive.core's Mapper: io.reactivex.functions.Function under another name.
package reactive.core.functions;

public interface Mapper<T, R> extends io.reactivex.functions.Function<T, R> {
}
