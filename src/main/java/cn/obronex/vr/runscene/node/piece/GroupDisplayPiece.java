/*
 * A container piece that puts every built child model into an ItemGroup and exposes each group
 * item for picking and rendering. Its builder builds the children, then walks the child info list
 * in step with the child nodes. It adds each model to the group, and also passes models named
 * "groupdisplay_btn_often" to addDeferred.
 */
package cn.obronex.vr.runscene.node.piece;

import cn.obronex.vr.chartlet.Chartlet;
import cn.obronex.vr.control.ComponentRegistry;
import cn.obronex.vr.runscene.bean.PieceInfo;
import cn.obronex.vr.runscene.intf.SceneHost;
import cn.obronex.vr.runscene.node.BuildRequest;
import cn.obronex.vr.runscene.node.ContainerNode;
import cn.obronex.vr.runscene.node.ModelNode;
import cn.obronex.vr.runscene.node.NodeBuilder;
import cn.obronex.vr.runscene.node.PartBuilder;
import cn.obronex.vr.runscene.node.PieceTransData;
import cn.obronex.vr.runscene.node.Pickable;
import cn.obronex.vr.runscene.node.RenderObject;
import cn.obronex.vr.runscene.node.SceneNode;
import cn.obronex.vr.selection.GroupItem;
import cn.obronex.vr.selection.ItemGroup;

import java.util.List;

public class GroupDisplayPiece extends ContainerNode {

    /**
     * Items are cast to RenderObject when picked or rendered, so each must also be a RenderObject.
     */
    private ItemGroup groupDisplay = new ItemGroup();

    @Override
    protected void onAddPickObjs(List<Pickable> pickObjs) {
        super.onAddPickObjs(pickObjs);

        for (GroupItem item : groupDisplay.getItems()) {
            // Adding a RenderObject to a Pickable list compiles because RenderObject is a Pickable
            // type.
            pickObjs.add((RenderObject) item);
        }
    }

    public ItemGroup getGroupDisplay() {
        return groupDisplay;
    }

    @Override
    protected void onAddRenderObjs(List<RenderObject> renderObjs) {
        super.onAddRenderObjs(renderObjs);

        for (GroupItem item : groupDisplay.getItems()) {
            renderObjs.add((RenderObject) item);
        }
    }

    public static class GroupDisplayBuilder extends PartBuilder {


        @Override
        protected void buildContainer(SceneHost host, ContainerNode container, PieceInfo data) {
            container.setWorldTransData(new PieceTransData(data, 1));
            container.applyInfo(data);
            container.updateTransData();
            List<SceneNode> childNodes = buildChildren(host, container, data);
            container.setChildren(childNodes);

            GroupDisplayPiece group = (GroupDisplayPiece) container;

            List<PieceInfo> pieces = data.getChildren();
            for (int i = 0; i < pieces.size(); i++) {
                PieceInfo info = pieces.get(i);
                String partName = info.getName();
                // Child node i is paired with child info i by index, and each must be a ModelNode
                // holding a Chartlet.
                Chartlet chartlet = ((ModelNode<Chartlet>) childNodes.get(i)).getModel();
                // The text and plain button cases do nothing. Every child, whatever its name,
                // reaches the add() call below, so "groupdisplay_btn_often" items are given to
                // both addDeferred and add.
                switch (partName) {
                    case "groupdisplay_text":
                        break;
                    case "groupdisplay_btn":
                        break;
                    case "groupdisplay_btn_often":
                        group.getGroupDisplay().addDeferred((GroupItem) chartlet);
                        break;
                }
                group.getGroupDisplay().add((GroupItem) chartlet);
            }
        }

        @Override
        public SceneNode createObject(SceneHost host, SceneNode parent, PieceInfo data) {
            // Same child creation as the other pieces: an empty ModelNode filled by the registry's
            // builder.
            SceneNode node = new ModelNode<>();
            node.setParent(parent);
            NodeBuilder builder = ComponentRegistry.onBluetoothTap();
            builder.build(host, new BuildRequest(0, data, node, builder));
            return node;
        }
    }

}
