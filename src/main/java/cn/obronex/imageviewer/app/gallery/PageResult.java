/*
 * Holds one page of a paged load: the value, whether more pages follow and whether it came from
 * cache. fromCache has no setter, and the no-argument constructor leaves value null and both flags
 * false.
 */
package cn.obronex.imageviewer.app.gallery;

public class PageResult<T> {
    private T value;
    private boolean hasMore;
    private boolean fromCache;

    public PageResult() {

    }
    public PageResult(T value, boolean hasMore, boolean fromCache) {
        this.value = value;
        this.hasMore = hasMore;
        this.fromCache = fromCache;
    }

    public T getValue() {
        return this.value;
    }

    public void setValue(T value) {
        this.value = value;
    }

    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
    }

    public boolean getHasMore() {
        return this.hasMore;
    }

    public boolean getFromCache() {
        return this.fromCache;
    }
}
