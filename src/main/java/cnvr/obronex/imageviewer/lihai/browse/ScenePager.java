/*
 * Keeps up to three ImageScene pages that are reused in a ring, and shows whatever the PageLoader
 * currently holds. Pages other than the first are made on demand by copying pages[0], so
 * setFirstPage must run before getPage asks for a non-zero slot. Picking, rendering and per-frame
 * ticks all go through the loader's current content.
 */
package cnvr.obronex.imageviewer.lihai.browse;

import cn.obronex.vr.runscene.intf.SceneHost;
import cn.obronex.vr.runscene.node.Pickable;
import cn.obronex.vr.runscene.node.RenderObject;
import cn.obronex.vr.a.a.page.PageBase;
import cn.obronex.vr.pager.PageLoader;

import java.util.List;

public class ScenePager extends PageBase {
    protected ImageScene[] pages = new ImageScene[3];
    private PageLoader<PageBase> loaderCache = new PageLoader<>();

    public ScenePager(SceneHost host) {
        prepare(host);
    }

    /**
     * Only the first page is copied; the new pager builds slots 1 and 2 from it when they are
     * first asked for.
     */
    public PageBase copyScene() {
        ScenePager sceneGroup = new ScenePager(getRunSceneIntf());
        ImageScene imageScene = pages[0];
        imageScene = imageScene.copy();
        imageScene.prepare(getRunSceneIntf());
        sceneGroup.setFirstPage(imageScene);
        return sceneGroup;
    }

    public PageBase getPage(int pageNo) {
        // three pages are reused in turn; the missing ones are copied from the first
        int index = pageNo % 3;
        if (pages[index] == null && index != 0) {
            pages[index] = pages[0].copy();
            pages[index].prepare(getRunSceneIntf());
        }
        return pages[index];
    }

    public void setFirstPage(ImageScene first) {
        pages[0] = first;
    }
    public PageLoader<PageBase> getLoader() {
        return loaderCache;
    }


    @Override
    public void onAddPickObjs(List<Pickable> list) {
        super.onAddPickObjs(list);
        // Nothing is added while the loader has no current content; otherwise the content is
        // flashed before its objects are read.
        PageBase current = loaderCache.getCurrentContent();
        if(current!=null){
            current.flash();
            list.addAll(current.getPickObjs());
        }

    }
    @Override
    public void onAddRenderObjs(List<RenderObject> list) {
        super.onAddRenderObjs(list);
        PageBase current = loaderCache.getCurrentContent();
        if(current!=null){
            current.flash();
            list.addAll(current.getRenderObjs());
        }

    }
    @Override
    public void update(float timeDelta) {
        // Only the loader is ticked each frame; timeDelta is not used.
        loaderCache.tick();
    }
}
