/*
 * Contract for loading a list page by page as RxJava streams.
 */
package cn.obronex.imageviewer.app.gallery;

import io.reactivex.Observable;

public interface PagedLoader<T> {
    Observable<T> firstPage();
    Observable<T> nextPage();
    int getPageIndex();
}
