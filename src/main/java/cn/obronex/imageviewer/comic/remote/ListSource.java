/*
 * Paged browsing and keyword search of comics for one source, both returning a ComicListResult.
 */
package cn.obronex.imageviewer.comic.remote;

public interface ListSource {
    ComicListResult loadList(int page);

    ComicListResult search(String keyword, int page);
}
