/*
 * A leaf model node that remembers the NodeGroup it was attached to and reports it through
 * GroupProvider. Its copies keep the ChildNode type, and collectChildren hands out a cached list
 * holding only the node itself.
 */
package cn.obronex.vr.scene.node;

import cn.obronex.vr.runscene.intf.SceneHost;
import cn.obronex.vr.runscene.node.ModelTransform;
import cn.obronex.vr.pick.SceneNode;
import cn.obronex.vr.chartlet.Chartlet;
import cn.obronex.vr.chartlet.IndexedModel;
import cn.obronex.vr.chartlet.SpriteModel;

import java.util.ArrayList;
import java.util.List;

public class ChildNode extends IndexedModel implements GroupProvider {
    private NodeGroup group;

    public ChildNode(Chartlet pixmap) {
        super(pixmap);
    }
    public ChildNode(SceneHost host, SpriteModel spriteModel, ModelTransform spriteTransform) {
        super(host, spriteModel, spriteTransform);
    }

    @Override
    public NodeGroup getGroup() {
        return group;
    }

    /**
     * Called by NodeGroup.setFrame, so getGroup leads from this node back to its group.
     */
    public void setListener(NodeGroup container) {
        this.group = container;
    }

    /**
     * 获得它本身的副本资源
     */
    @Override
    public Chartlet copy() {
        return copyChildNode();
    }

    /**
     * The copy starts with no group; NodeGroup.copy links it again through setFrame.
     */
    public ChildNode copyChildNode() {
        return new ChildNode(this);
    }


    List<SceneNode> childList = new ArrayList<>();

    /**
     * Built once and then reused: any size other than 1 (0 on the first call) resets it to just
     * this node, and every later call returns the same list instance.
     */
    public List<SceneNode> collectChildren() {
        if (childList.size() != 1) {
            childList.clear();
            childList.add(this);
        }
        return childList;
    }
}
