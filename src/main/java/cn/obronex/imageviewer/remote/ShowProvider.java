/*
 * Contract for listing shows, either by search query or by list id, one page at a time.
 */
package cn.obronex.imageviewer.remote;

public interface ShowProvider {

    ListResult fetchList(String query, int page);
    ListResult fetchPage(String id, int page);

}
