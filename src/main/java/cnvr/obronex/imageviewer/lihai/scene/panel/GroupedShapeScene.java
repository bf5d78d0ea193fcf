/*
 * Builds a composite scene around a BannerItem2 group that is filled through the add methods,
 * offering its secondary items for picking and its primary items for rendering, alongside a
 * separate root chartlet and a list of extra models. prepare numbers the node groups and then
 * passes the host to the group, update forwards each frame's delta to it, and
 * setRenderAllRanderObj switches groups and primary items together while keeping the banner
 * hidden.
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

public class GroupedShapeScene extends CompositeScene {
    Chartlet rootObj;
    /**
     * Holds every item, the handle and the header given to the add methods; the pick and render
     * lists read from it each time they are built.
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

    public BannerItem2 getGroup(){
        return group;
    }

    public void addExtraObj(IndexedModel obj){
        extraObjs.add(obj);
    }

    public void addGroupRoot(Chartlet head) {
        group.setHeader(head);
    }

    public Chartlet getRoot(){
        return rootObj;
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
        // Added after the group's items even when setRoot was never called, in which case the
        // entry is null.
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

        // Runs after super.prepare, so the base scene is prepared before the group receives the
        // host.
        group.setScene(host);
    }

    @Override
    public void setRenderAllRanderObj(boolean isResume) {
        for (NodeGroup node:getGroups()) {
            if(node!=null){
                node.getPanel().setRenderable(isResume);
                node.getPanel().setEnabled(isResume);
                node.getFrame().setRenderable(isResume);
                node.getFrame().setEnabled(isResume);
            }
        }
        for (Chartlet item:getGroup().collectPrimaryItems()) {
            if(item!=null){
                item.setRenderable(isResume);
                item.setEnabled(isResume);
            }
        }
        if(group!=null){
            if (group.getBanner() != null) {
                // The banner is hidden for both true and false, unlike the panels, frames and
                // items above.
                group.getBanner().setRenderable(false);
            }
        }
    }

    @Override
    public void update(float delta) {
        super.update(delta);
        group.update(delta);
    }
}
