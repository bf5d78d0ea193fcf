/*
 * Holds one saved page read back from the bookmark table. Its id is built the same way
 * BookmarkStore.addBookmark builds the row id, parentId + "|" + url, so the object and its row
 * share one key.
 */
package cn.obronex.imageviewer.bookmark;

public class Bookmark implements BookmarkItem {

    private String url;
    private String title;
    private String favicon;
    private String bookmarkTitle;
    private String parentId;
    private String id;


    public Bookmark(String url, String title, String favicon, String bookmarkTitle, String parentId) {
        this.url = url;
        this.title = title;
        this.favicon = favicon;
        this.bookmarkTitle = bookmarkTitle;
        this.parentId = parentId;
        buildId(parentId, url);
    }

    private void buildId(String parentId, String url) {
        this.id = parentId + "|" + url;
    }

    @Override
    public String getParentId() {
        return parentId;
    }

    public String getTitle() {
        return title;
    }

    public String getFavicon() {
        return favicon;
    }
}
