/*
 * Bundles a root Chartlet, a panel ContainerNode and an optional frame ChildNode under an index,
 * and makes the panel and frame point back to the group so getGroup on them leads here. setActive
 * shows or hides the panel and root together while always hiding the frame. copy rebuilds the
 * group from type-preserving copies of each part, and the collect methods flatten the parts into
 * lists that are reused between calls.
 */
package cn.obronex.vr.scene.node;

import cn.obronex.vr.runscene.node.Pickable;
import cn.obronex.vr.pick.SceneNode;
import cn.obronex.vr.chartlet.Chartlet;

import java.util.ArrayList;
import java.util.List;

/**
 * The fully qualified name is needed because this package has its own ContainerNode class.
 */
public class NodeGroup extends cn.obronex.vr.runscene.node.ContainerNode {
    int index;
    Chartlet root;
    ContainerNode panel;
    ChildNode frame;

    public Chartlet getRoot() {
        return root;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    /**
     * The frame starts hidden and is linked back to this group; a null frame throws here.
     */
    public void setFrame(ChildNode frame) {
        this.frame = frame;
        this.frame.setRenderable(false);
        this.frame.setListener(this);
    }

    public void setPanel(ContainerNode panel) {
        this.panel = panel;
        this.panel.setListener(this);
    }

    public void setRoot(Chartlet root) {
        this.root = root;
    }

    /**
     * Passes the pick listener to the Pickable.PickListener overload of setListener on the frame
     * and the panel, skipping whichever is unset.
     */
    public void dispatchEvent(Pickable.PickListener listener) {
        if (frame != null) frame.setListener(listener);
        if (panel != null) panel.setListener(listener);
    }

    /**
     * The frame is disabled and hidden whatever active is; only panel and root follow it.
     */
    public void setActive(boolean active) {
        if (frame != null) {
            frame.setEnabled(false);
            frame.setRenderable(false);
        }
        if (panel != null) {
            panel.setEnabled(active);
            panel.setRenderable(active);
        }
        if (root != null) {
            root.setEnabled(active);
            root.setRenderable(active);
        }
    }

    public ChildNode getFrame() {
        return frame;
    }
    public  ContainerNode getPanel() {
        return panel;
    }

    public int getIndex() {
        return index;
    }

    /**
     * Null parts stay null and the index is copied as is.
     */
    public NodeGroup copy() {
        NodeGroup nodeGroup = new NodeGroup();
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
        return nodeGroup;
    }

    /**
     * Cleared and refilled by each collectChildren call, so a list a caller got earlier changes
     * with the next call.
     */
    ArrayList<SceneNode> collectedChildren = new ArrayList<>();

    /**
     * panel must be non-null. Order is panel, header, footer, root, then the frame.
     */
    public List<SceneNode> collectChildren() {
        collectedChildren.clear();
        collectedChildren.addAll(panel.collectChildren());
        collectedChildren.add(root);
        if (frame != null) {
            collectedChildren.addAll(frame.collectChildren());
        }
        return collectedChildren;
    }

    private ArrayList<SceneNode> hiddenChildren = new ArrayList<>();
    /**
     * Returns the frame nodes first, if a frame is set, then the panel's three nodes, and leaves
     * out root. The list is reused between calls like collectedChildren.
     */
    public List<SceneNode> collectVisibleChildren() {
        hiddenChildren.clear();
        if (frame != null) {
            hiddenChildren.addAll(frame.collectChildren());
        }
        hiddenChildren.addAll(panel.collectChildren());
        return hiddenChildren;
    }
}
