package cn.obronex.imageviewer.app.gallery;

/**
 * Supplies pages: firstPage for the initial data, nextPage for the following one.
 */
public interface PagedLoader<T> {
    c.a.c_2<T> firstPage();
    c.a.c_2<T> nextPage();
    int getPageIndex();
}
