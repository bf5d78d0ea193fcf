/*
 * Holds a pocket scene's mode in the inherited columns field and its flags in pageIndex; the low
 * byte of the mode picks the category set, and the flags hold a saved item index.
 */
package cnvr.obronex.imageviewer.lihai.flow.pocket;

import cnvr.obronex.imageviewer.lihai.page.route.PageScene;

/**
 * Description : 口袋场景数据
 */

public class FlowSceneData extends PageScene {

    public void setMode(int page) {
        this.columns = page;
    }

    public void setFlags(int flags) {
        this.pageIndex = flags;
    }

    public int getMode() {
        return columns;
    }

    public int getFlags() {
        return pageIndex;
    }

    public FlowSceneData(String index) {
        super(index);
    }
}
