/*
 * Common type for bookmarks and folders, so one list can hold both, grouped by parent id.
 */
package cn.obronex.imageviewer.bookmark;

public interface BookmarkItem {

    String getParentId();
}
