/*
 * Represents a folder whose id is its path: the parent's id, a slash, then the title. Nesting is
 * encoded in that id string, and children are not loaded here; a caller attaches them with
 * setChildren.
 */
package cn.obronex.imageviewer.bookmark;

import java.util.List;

public class BookmarkFolder implements BookmarkItem {
    private String title;
    private String id;
    private String parentId;
    private List<BookmarkItem> items;

    public BookmarkFolder(String title, String parentId) {
        this.title = title;
        this.parentId = parentId;
        buildId(parentId, title);
    }

    private void buildId(String parentId, String title) {
        // A folder with no parent gets "/" + title. The root row seeded by BookmarkStore has title
        // "root" and no parent, so it gets "/root", matching its stored id.
        if (parentId == null) {
            this.id = "/" + title;
        } else {
            this.id = parentId + "/" + title;
        }
    }

    @Override
    public String getParentId() {
        return parentId;
    }

    public void setChildren(List<BookmarkItem> items) {
        this.items = items;
    }

    public String getId() {
        return id;
    }

    public List<BookmarkItem> getChildren() {
        return items;
    }
}
