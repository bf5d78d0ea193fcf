/*
 * Page data for the grid scene: the title is kept in the inherited label field and the page index
 * in the inherited pageIndex, next to a public selected index.
 */
package cnvr.obronex.imageviewer.lihai.f.grid;

import cnvr.obronex.imageviewer.lihai.page.route.PageScene;

public class GridSceneData extends PageScene {

    public int selectedIndex;

    public GridSceneData(String page) {
        super(page);
    }

    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
    }

    public void setTitle(String title) {
        label = title;
    }

    public void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }

    public String getTitle() {
        return label;
    }

    public int getPageIndex() {
        return pageIndex;
    }
}
