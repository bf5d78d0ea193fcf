/*
 * Typed accessors for the page index and search keyword stored in the inherited route PageScene
 * fields.
 */
package cnvr.obronex.imageviewer.lihai.page.gallery;

import cnvr.obronex.imageviewer.lihai.page.route.PageScene;

public class GallerySceneData extends PageScene {
    public GallerySceneData(String pageTag) {
        super(pageTag);
    }

    public void setPageIndex(int index) {
        this.pageIndex = index;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }
    public String getKeyword() {
        return this.keyword;
    }
    public int getPageIndex() {
        return this.pageIndex;
    }
}
