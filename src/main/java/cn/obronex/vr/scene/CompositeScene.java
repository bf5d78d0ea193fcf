/*
 * A container node that also holds a list of node groups and an optional overlay chartlet, and
 * merges them into the pick and render lists its base class builds. Pickables come from the
 * visible children of each group, while render objects include the overlay plus every child of
 * every group. Preparing it needs no loading step: it calls flash and marks itself loaded at once.
 */
package cn.obronex.vr.scene;

import cn.obronex.vr.chartlet.Chartlet;
import cn.obronex.vr.scene.node.ChildNode;
import cn.obronex.vr.scene.node.NodeGroup;
import cn.obronex.vr.runscene.intf.SceneHost;
import cn.obronex.vr.runscene.node.ContainerNode;
import cn.obronex.vr.runscene.node.Pickable;
import cn.obronex.vr.runscene.node.RenderObject;

import java.util.ArrayList;
import java.util.List;

public class CompositeScene extends ContainerNode {
    protected List<NodeGroup> groups = new ArrayList<>();
    protected Chartlet overlay;

    public List<NodeGroup> getGroups() {
        return groups;
    }

    public void addChild(NodeGroup groupNode) {
        this.groups.add(groupNode);
    }

    public void setOverlay(Chartlet overlay) {
        this.overlay = overlay;
    }

    @Override
    protected void onAddPickObjs(List<Pickable> list) {
        super.onAddPickObjs(list);
        for (NodeGroup w : groups) {
            list.addAll(w.collectVisibleChildren());
        }
    }

    @Override
    protected void onAddRenderObjs(List<RenderObject> list) {
        super.onAddRenderObjs(list);
        // The overlay is added even when it was never set, so the list may hold a null entry;
        // setRenderAllRanderObj skips nulls.
        list.add(overlay);
        for (NodeGroup w : groups) {
            list.addAll(w.collectChildren());
        }
    }

    @Override
    public void prepare(SceneHost scene) {
        flash();
        setLoadComplete(true);
    }

    @Override
    public void setRenderAllRanderObj(boolean isRender) {
        this.isRender = isRender;
        List<RenderObject> objs = getRenderObjs();
        for (RenderObject obj : objs)
            if (obj != null) {
                // Entries of type ChildNode are set non-renderable whatever isRender is; only the
                // other entries follow the flag, for both renderable and enabled.
                if(obj instanceof ChildNode){
                    obj.setRenderable(false);
                }else{
                    obj.setRenderable(isRender);
                    obj.setEnabled(isRender);
                }
            }
    }

    @Override
    public void setRenderBaseObj(boolean isRender) {
        super.setRenderBaseObj(isRender);
        if(overlay != null){
            overlay.setRenderable(isRender);
        }
    }

}
