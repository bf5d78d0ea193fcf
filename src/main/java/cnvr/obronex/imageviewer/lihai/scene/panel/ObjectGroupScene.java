/*
 * Shows one PageBase at a time from a PageLoader. Picking and rendering use the loader's current
 * page plus a list of extra models, update advances the current page and then ticks the loader,
 * and reset destroys the loader with the activity. prepare numbers the node groups, hands the host
 * to the loader and marks loading complete.
 */
package cnvr.obronex.imageviewer.lihai.scene.panel;

import cn.obronex.vr.scene.CompositeScene;
import cn.obronex.vr.chartlet.Chartlet;
import cn.obronex.vr.chartlet.IndexedModel;
import cn.obronex.vr.scene.node.NodeGroup;
import cn.obronex.vr.a.a.page.PageBase;
import cn.obronex.vr.pager.PageLoader;
import cn.obronex.vr.runscene.intf.SceneHost;
import cn.obronex.vr.runscene.node.Pickable;
import cn.obronex.vr.runscene.node.RenderObject;
import cnvr.obronex.imageviewer.lihai.stage.ImageViewerScene;

import java.util.ArrayList;
import java.util.List;

public class ObjectGroupScene extends CompositeScene {

    Chartlet root;
    PageLoader<PageBase> group=new PageLoader<>();
    List<IndexedModel> extraObjs = new ArrayList<IndexedModel>();

    public void addExtraObj(IndexedModel obj){
        extraObjs.add(obj);
    }

    public List<IndexedModel> getExtraObjs() {
        return extraObjs;
    }

    public void setRoot(Chartlet group) {
        this.root = group;
    }
    public Chartlet getRoot(){
        return root;
    }

    public PageLoader<PageBase> getGroup(){
        return group;
    }

    @Override
    protected void onAddPickObjs(List<Pickable> list) {
        // The loader may have no current page yet; then only the extras are pickable.
        if(group.getCurrentContent()!=null) {
            list.addAll(group.getCurrentContent().getPickObjs());
        }
        list.addAll(extraObjs);
    }

    @Override
    protected void onAddRenderObjs(List<RenderObject> list) {
        // Render order is overlay, root, current page, then extras.
        list.add(overlay);
        list.add(getRoot());
        if(group.getCurrentContent()!=null) {
            list.addAll(group.getCurrentContent().getRenderObjs());
        }
        list.addAll(extraObjs);
    }

    @Override
    public void prepare(SceneHost host) {
        // Group indexes and the loader's host are set before setLoadComplete(true) is called.
        int i=0;
        for (NodeGroup child:getGroups()) {
            child.setIndex(i);
            i++;
        }
        group.setRenderThread(host);
        setLoadComplete(true);
    }

    @Override
    public void reset() {
        super.reset();
        // The loader is destroyed after the base reset, using the activity held by
        // ImageViewerScene.
        group.destroy(ImageViewerScene.getActivity());
    }

    @Override
    public void setRenderBaseObj(boolean isResume) {
        super.setRenderBaseObj(isResume);

    }

    @Override
    public void update(float delta) {
        super.update(delta);
        if(group.getCurrentContent()!=null) {
            group.getCurrentContent().update(delta);
        }
        group.tick();
    }
}
