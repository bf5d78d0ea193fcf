/*
 * Extends a page group with one extra NodeGroup that is assembled from the first item. That group
 * is added to picking with only its visible children and to rendering with all of its children.
 * copy() goes through copyPieceGroup, so the subclass and its extra group are kept in copies.
 */
package cnvr.obronex.imageviewer.lihai.scene.group;

import cn.obronex.vr.runscene.node.Pickable;
import cn.obronex.vr.runscene.node.RenderObject;
import cn.obronex.vr.scene.node.FrameNode;
import cn.obronex.vr.scene.node.NodeGroup;
import cn.obronex.vr.a.a.page.PageGroup;

import java.util.List;

public class PieceGroup extends PageGroup {

    NodeGroup group;

    private PieceGroup() {
    }

    /**
     * Every source item is copied first, and the extra group is then assembled from the first
     * copy, so the source must hold at least one item.
     */
    public PieceGroup(PageGroup group) {
        for (int i = 0; i < group.getItems().size(); i++) {
            addItem(group.getItems().get(i).copy());
        }
        //复制组件组
        this.group = new NodeGroup();
        FrameNode node = new FrameNode(items.get(0).getPanel());
        node.setFooter(items.get(0).getPanel().getFooter());
        node.setHeader(items.get(0).getPanel().getHeader());
        this.group.setPanel(node);
        // the add tile's frame, as every item has its own
        this.group.setFrame(items.get(0).getFrame().copyChildNode());

        // The root is the same footer object that was just set on the new panel.
        this.group.setRoot(items.get(0).getPanel().getFooter());

    }

    @Override
    public PageGroup copy() {
        return copyPieceGroup();
    }

    public void setGroup(NodeGroup group) {
        this.group = group;
    }

    public NodeGroup getGroup() {
        return group;
    }

    /**
     * Uses the private constructor, so the items and the group are copied as they are instead of
     * being rebuilt from the first item.
     */
    public PieceGroup copyPieceGroup() {
        PieceGroup group = new PieceGroup();
        for (int i = 0; i < items.size(); i++) {
            group.addItem(items.get(i).copy());
        }
        group.setGroup(getGroup().copy());
        return group;
    }

    @Override
    public void onAddPickObjs(List<Pickable> pickObjs) {
        super.onAddPickObjs(pickObjs);
        pickObjs.addAll(group.collectVisibleChildren());
    }

    @Override
    public void onAddRenderObjs(List<RenderObject> objs) {
        super.onAddRenderObjs(objs);
        objs.addAll(group.collectChildren());
    }
}
