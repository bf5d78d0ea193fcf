/*
 * A NodeGroup that also holds any number of extra Chartlets, which are copied with the group and
 * placed after the panel nodes when children are collected.
 */
package cn.obronex.vr.scene.node;

import cn.obronex.vr.pick.SceneNode;
import cn.obronex.vr.chartlet.Chartlet;

import java.util.ArrayList;
import java.util.List;

public class ListNodeGroup extends NodeGroup {


    List<Chartlet> extraNodes = new ArrayList<>();
    public void addNode(Chartlet chartlet){
        extraNodes.add(chartlet);
    }

    /**
     * Same steps as NodeGroup.copy, plus one copy() per extra node; setFrame and setPanel point
     * the copied parts at the new group.
     */
    @Override
    public NodeGroup copy() {
        ListNodeGroup nodeGroup = new ListNodeGroup();
        if (frame != null) {
            nodeGroup.setFrame(frame.copyChildNode());
        }
        if (panel != null) {
            nodeGroup.setPanel(panel.copyContainerNode());
        }
        if (root != null) {
            nodeGroup.setRoot(root.copy());
        }
        nodeGroup.setIndex(index);
        for (Chartlet node : extraNodes) {
            nodeGroup.addNode(node.copy());
        }
        return nodeGroup;
    }

    /**
     * Order is panel, header, footer, extra nodes, root, then the frame when present. panel must
     * be non-null, and an unset root adds a null entry.
     */
    @Override
    public List<SceneNode> collectChildren() {
        collectedChildren.clear();
        collectedChildren.addAll(panel.collectChildren());
        collectedChildren.addAll(extraNodes);
        collectedChildren.add(root);
        if (frame != null) {
            collectedChildren.addAll(frame.collectChildren());
        }
        return collectedChildren;
    }


    public List<Chartlet> getExtraNodes() {
        return extraNodes;
    }
}
