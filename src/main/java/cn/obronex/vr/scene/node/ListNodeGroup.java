package cn.obronex.vr.scene.node;

import cn.obronex.vr.pick.SceneNode;
import cn.obronex.vr.chartlet.Chartlet;

import java.util.ArrayList;
import java.util.List;

public class ListNodeGroup extends NodeGroup {


    /**
     * Listed between the panel and the root by collectChildren.
     */
    List<Chartlet> extraNodes = new ArrayList<>();
    public void addNode(Chartlet chartlet){
        extraNodes.add(chartlet);
    }

    @Override
    public List<SceneNode> collectChildren() {
        children2.clear();
        children2.addAll(panel.collectChildren());
        // Extra nodes follow the panel entries and come before the root and frame.
        children2.addAll(extraNodes);
        children2.add(root);
        if (frame != null) {
            children2.addAll(frame.collectChildren());
        }
        return children2;
    }


    /**
     * Returns the live list; changes show in the next collectChildren.
     */
    public List<Chartlet> getExtraNodes() {
        return extraNodes;
    }
}
