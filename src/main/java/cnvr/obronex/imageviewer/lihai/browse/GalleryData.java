/*
 * Holds the state of one gallery view as a PageScene: the chosen category with its name kept in
 * step, the comic source, whether the view shows search results, and the two saved positions.
 * GalleryScene writes those positions on release and GalleryPage reads them back on start.
 */
package cnvr.obronex.imageviewer.lihai.browse;

import cn.obronex.imageviewer.app.gallery.PagedLoader;
import cn.obronex.imageviewer.app.gallery.PageResult;
import cn.obronex.imageviewer.bean.category.Category;
import cn.obronex.imageviewer.data.PhotoItem;
import cn.obronex.imageviewer.comic.remote.Comic;

import cnvr.obronex.imageviewer.lihai.page.route.PageScene;

import java.util.List;

public class GalleryData extends PageScene {
    boolean isSearchResult;


    public GalleryData(String categoryName) {
        super(categoryName);
    }

    public void setCategory(Category category) {
        this.category = category;
        // A null category also clears the name to an empty string, so no stale name is left
        // behind.
        this.categoryName = category != null ? category.getName() : "";
    }

    public void setSource(Comic source) {
        this.dataSource = source;
    }

    public void setSearchResult(boolean isSearchResult) {
        this.isSearchResult = isSearchResult;
    }

    /**
     * GalleryScene stores the page's inner index here, the value GalleryPage uses for the child
     * position inside an album, not a total.
     */
    public void setPageCount(int pageCount) {
        this.pageCount = pageCount;
    }

    public void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }

    public boolean isSearchResult() {
        return isSearchResult;
    }

    public Comic getSource() {
        return dataSource;
    }

    public Category getCategory() {
        return category;
    }

    public PagedLoader<PageResult<List<PhotoItem>>> getImages() {
        return pagedResult;
    }

    public int getPageCount() {
        return pageCount;
    }

    public int getPageIndex() {
        return pageIndex;
    }
}
