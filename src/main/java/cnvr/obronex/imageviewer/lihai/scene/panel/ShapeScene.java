/*
 * Builds a composite scene around a BannerItem2 group whose secondary items are picked and whose
 * primary items are rendered, followed by a root chartlet and a list of extra models. prepare
 * numbers the node groups, update forwards the delta to the group, and setRenderAllRanderObj
 * applies the base behaviour and then hides the banner.
 */
package cnvr.obronex.imageviewer.lihai.scene.panel;

import cn.obronex.vr.scene.CompositeScene;
import cn.obronex.vr.chartlet.Chartlet;
import cn.obronex.vr.chartlet.IndexedModel;
import cn.obronex.vr.banner.item.BannerItem2;
import cn.obronex.vr.banner.item.RenderItemHolder;
import cn.obronex.vr.banner.item.SimpleItemHolder;
import cn.obronex.vr.scene.node.NodeGroup;
import cn.obronex.vr.runscene.intf.SceneHost;
import cn.obronex.vr.runscene.node.Pickable;
import cn.obronex.vr.runscene.node.RenderObject;

import java.util.ArrayList;
import java.util.List;

public class ShapeScene extends CompositeScene {
    Chartlet rootObj;
    /**
     * Receives the items, handle and header from the add methods and supplies the pick and render
     * lists.
     */
    BannerItem2 group = new BannerItem2();
    List<IndexedModel> extraObjs = new ArrayList<IndexedModel>();

    public void addGroupItem(SimpleItemHolder obj){
        group.addItem(obj);
    }
    public void addGroupHandle(RenderItemHolder handle){
        group.setHolder(handle);
    }

    public void addGroupItem(IndexedModel obj){
        group.addItem(obj);
    }

    public Chartlet getRoot(){
        return rootObj;
    }

    public void addExtraObj(IndexedModel obj){
        extraObjs.add(obj);
    }

    public void addGroupRoot(Chartlet head) {
        group.setHeader(head);
    }

    public void setRoot(Chartlet root) {
        this.rootObj = root;
    }

    @Override
    protected void onAddPickObjs(List<Pickable> list) {
        super.onAddPickObjs(list);
        list.addAll(group.collectSecondaryItems());
        list.addAll(extraObjs);
    }

    @Override
    protected void onAddRenderObjs(List<RenderObject> list) {
        super.onAddRenderObjs(list);
        list.addAll(group.collectPrimaryItems());
        // Added even when setRoot was never called, in which case the entry is null.
        list.add(getRoot());
        list.addAll(extraObjs);
    }

    @Override
    public void prepare(SceneHost host) {
        super.prepare(host);
        int i=0;
        for (NodeGroup child3 : getGroups()) {
            // Indexes follow getGroups() order, so three groups get 0, 1 and 2.
            child3.setIndex(i);
            i++;
        }
    }

    @Override
    public void reset() {
        super.reset();
    }

    @Override
    public void setRenderAllRanderObj(boolean b){
        super.setRenderAllRanderObj(b);
        if(group!=null){
            if (group.getBanner() != null) {
                // The banner stays hidden after the base call, whatever the value of b.
                group.getBanner().setRenderable(false);
            }
        }
    }

    @Override
    public void update(float delta) {
        super.update(delta);
        // The group is advanced after the base scene on each update.
        group.update(delta);
    }
}
