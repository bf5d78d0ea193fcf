/*
 * A text label that records the NodeGroup it belongs to, which OverlayGroup.setOverlay sets. Both
 * copy and copyTextDrawer return a new OverlayNode built from this one, so copies keep the type
 * but start without a group.
 */
package cn.obronex.vr.scene.node;

import cn.obronex.vr.pick.SceneNode;
import cn.obronex.vr.chartlet.Chartlet;
import cn.obronex.vr.text.AbstractTextDrawer;
import cn.obronex.vr.text.TextLabel;

import java.util.ArrayList;
import java.util.List;

/**
 * 带有所属分组的文本标签
 */
public class OverlayNode extends TextLabel implements GroupProvider {
    public OverlayNode(Chartlet pixmap) {
        super(pixmap);
    }

    NodeGroup group;

    @Override
    public NodeGroup getGroup() {
        return group;
    }

    public void setListener(NodeGroup container) {
        this.group = container;
    }

    public OverlayNode copyOverlayNode() {
        return new OverlayNode(this);
    }

    /**
     * 获得它本身的副本资源
     */
    @Override
    public Chartlet copy() {
        return copyOverlayNode();
    }

    List<SceneNode> childList = new ArrayList<>();

    @Override
    public AbstractTextDrawer copyTextDrawer() {
        return copyOverlayNode();
    }
}
