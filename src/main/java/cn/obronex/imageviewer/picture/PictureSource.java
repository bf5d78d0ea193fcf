/*
 * Per-site contract for browsing numbered list pages and running keyword searches.
 */
package cn.obronex.imageviewer.picture;

public interface PictureSource {
    ListResult loadPage(int page);

    ListResult searchPictures(String keyword, int page);
}
