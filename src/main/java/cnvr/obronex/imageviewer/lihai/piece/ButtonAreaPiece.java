/*
 * Lays out a container from its PieceInfo, builds its children, then links each child named "btn",
 * "area" or "pic" into the container's link group. createObject makes each child a ModelNode
 * filled by a PictureObjectBuilder, and buildContainer matches those children to the info's child
 * list by position.
 */
package cnvr.obronex.imageviewer.lihai.piece;

import cn.obronex.vr.chartlet.Chartlet;
import cn.obronex.vr.a.a.link.LinkGroup;
import cn.obronex.vr.a.a.link.LinkedItem;
import cn.obronex.vr.a.a.link.LinkedPage;
import cn.obronex.vr.runscene.bean.PieceInfo;
import cn.obronex.vr.runscene.intf.SceneHost;
import cn.obronex.vr.runscene.node.BuildRequest;
import cn.obronex.vr.runscene.node.ContainerNode;
import cn.obronex.vr.runscene.node.ModelNode;
import cn.obronex.vr.runscene.node.PartBuilder;
import cn.obronex.vr.runscene.node.PieceTransData;
import cn.obronex.vr.runscene.node.SceneNode;

import java.util.List;

public class ButtonAreaPiece extends PartBuilder {
    @Override
    protected void buildContainer(SceneHost host, ContainerNode node, PieceInfo info) {
        node.setWorldTransData(new PieceTransData(info, 1.0F));
        node.applyInfo(info);
        node.updateTransData();
        List children = buildChildren(host, (SceneNode) node, info);
        node.setChildren(children);
        // The container must also be a LinkGroup, and each children.get(i) a ModelNode holding a
        // Chartlet, or these casts throw ClassCastException.
        LinkGroup linkGroup = (LinkGroup) node;
        List<PieceInfo> groupChildren = info.getChildren();
        for (int i = 0; i < groupChildren.size(); ++i) {
            PieceInfo p = groupChildren.get(i);
            String name = p.getName();
            Chartlet renderable = (Chartlet) ((ModelNode) children.get(i)).getModel();
            // A null name throws NullPointerException here; names other than these three are left
            // as built.
            switch (name) {
                case "btn":
                    LinkedItem linkedItem = new LinkedItem(renderable);
                    linkGroup.addChild(linkedItem);
                    ((ModelNode) children.get(i)).setModel(linkedItem);
                    // The ModelNode now holds the wrapper, but the renderer is ensured on the
                    // wrapped chartlet.
                    renderable.ensureRenderer();
                    break;
                case "area":
                    LinkedPage linkedPage = new LinkedPage(renderable);
                    linkGroup.setTail(linkedPage);
                    ((ModelNode) children.get(i)).setModel(linkedPage);
                    renderable.ensureRenderer();

                    break;
                case "pic":
                    // The root is the raw chartlet: its ModelNode's model is not replaced and
                    // ensureRenderer is not called.
                    linkGroup.setRoot(renderable);
                    break;
            }
        }

    }

    @Override
    public SceneNode createObject(SceneHost host, SceneNode parent, PieceInfo info) {
        SceneNode modelNode = new ModelNode<>(); //信息泛型
        modelNode.setParent(parent);
        PictureObjectBuilder builder = new PictureObjectBuilder();
        // The request targets modelNode, so the builder fills it in place before it is returned.
        builder.build(host, new BuildRequest(0, info, modelNode, builder));
        return modelNode;
    }
}
