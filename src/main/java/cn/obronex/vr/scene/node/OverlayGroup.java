/*
 * A NodeGroup with an extra text overlay that takes part in activation, copying and both child
 * collections. setOverlay links the label back to this group and aligns it left.
 */
package cn.obronex.vr.scene.node;

import cn.obronex.vr.pick.SceneNode;
import cn.obronex.vr.chartlet.Chartlet;
import cn.obronex.vr.text.TextLabel;

import java.util.List;

public class OverlayGroup extends NodeGroup {
    OverlayNode overlay;

    public void setOverlay(OverlayNode node) {
        this.overlay = node;
        this.overlay.setListener(this);
        this.overlay.setAlign(TextLabel.ALIGN_LEFT);
    }

    @Override
    public void setActive(boolean active) {
        super.setActive(active);
        if (overlay != null) {
            overlay.setEnabled(active);
            overlay.setRenderable(active);
        }
    }

    @Override
    public NodeGroup copy() {
        OverlayGroup nodeGroup = new OverlayGroup();
        if (frame != null) {
            nodeGroup.setFrame(frame.copyChildNode());
        }
        if (panel != null) {
            nodeGroup.setPanel(panel.copyContainerNode());
        }
        nodeGroup.setIndex(index);
        if (overlay != null) {
            nodeGroup.setOverlay(overlay.copyOverlayNode());
        }
        if (root != null) {
            // new Chartlet(root) makes the copy a plain Chartlet even when root is of a subclass,
            // unlike NodeGroup.copy, which calls root.copy().
            nodeGroup.setRoot(new Chartlet(root));
        }
        return nodeGroup;
    }

    /**
     * The order differs from NodeGroup: panel, header, footer, overlay, frame, then root last.
     * panel must be non-null, and an unset overlay or root adds a null entry.
     */
    @Override
    public List<SceneNode> collectChildren() {
        collectedChildren.clear();
        collectedChildren.addAll(panel.collectChildren());
        collectedChildren.add(overlay);
        if (frame != null) {
            collectedChildren.addAll(frame.collectChildren());
        }
        collectedChildren.add(root);
        return collectedChildren;
    }


    /**
     * Appends to the reused list the superclass returns, giving frame nodes, panel nodes, then
     * overlay.
     */
    @Override
    public List<SceneNode> collectVisibleChildren() {
        List<SceneNode> sceneNodes = super.collectVisibleChildren();
        sceneNodes.add(overlay);
        return sceneNodes;
    }

    public TextLabel getOverlay() {
        return overlay;
    }
}
