/*
 * Scene data that carries the selected Comic and a page index between the comic pages, kept in the
 * inherited dataSource and pageIndex fields.
 */
package cnvr.obronex.imageviewer.lihai.scene.comic;

import cn.obronex.imageviewer.comic.remote.Comic;

import cnvr.obronex.imageviewer.lihai.page.route.PageScene;

public class ComicSceneData extends PageScene {
    public ComicSceneData(String localPage) {
        super(localPage);
    }

    public void setComicData(Comic data) {
        this.dataSource = data;
    }

    public void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }

    public Comic getComicData() {
        return dataSource;
    }

}
