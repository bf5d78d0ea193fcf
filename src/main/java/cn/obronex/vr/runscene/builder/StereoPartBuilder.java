/*
 * Assembles a composite piece as an ObjectPartGroup. buildContainer sets the group's transform
 * from its PieceInfo and fills its children through the inherited buildChildren. Plain objects
 * become ModelNodes built by an ObjectPartBuilder, and pieces named "object" become nested groups
 * built by a new StereoPartBuilder. Both reuse this request's actions, so resources resolve
 * against the same paths.
 */
package cn.obronex.vr.runscene.builder;

import android.util.Log;

import cn.obronex.vr.runscene.bean.PieceInfo;
import cn.obronex.vr.runscene.intf.SceneHost;
import cn.obronex.vr.runscene.node.BuildRequest;
import cn.obronex.vr.runscene.node.ContainerNode;
import cn.obronex.vr.runscene.node.ModelNode;
import cn.obronex.vr.runscene.node.NodeBuilder;
import cn.obronex.vr.runscene.node.PartBuilder;
import cn.obronex.vr.runscene.node.PieceTransData;
import cn.obronex.vr.runscene.node.SceneNode;

import java.util.List;

/**
 * 3D立体的组装
 */
public class StereoPartBuilder extends PartBuilder {

    @Override
    protected void buildContainer(SceneHost context, ContainerNode node, PieceInfo info) {
            // The group's world transform is computed before its children are built.
            node.setWorldTransData(new PieceTransData(info, 1));
            node.applyInfo(info);
            node.updateTransData();
            Log.e("StereoPartBuilder", "init: "+info.getModel()+"-"+node.getWorldTransData().toString());
            node.setChildren(this.buildChildren(context, node, info));

            // The cast throws ClassCastException unless the container is an ObjectPartGroup, so
            // this builder only accepts groups.
            ObjectPartGroup objectnode = (ObjectPartGroup) node;

            // info.getChildren() must not be null here; each child's name is only logged.
            List<PieceInfo> children = info.getChildren();
            for (int i = 0; i < children.size(); i++) {
                Log.e("lihai", children.get(i).getName());
            }
    }

    @Override
    public SceneNode createObject(SceneHost context, SceneNode parent, PieceInfo info) {
        SceneNode node = new ModelNode<>();
        node.setParent(parent);
        ObjectPartBuilder childbuilder = new ObjectPartBuilder();
        // The child request reuses this builder's actions, so the part's model and textures load
        // from the same paths.
        childbuilder.build(context, new BuildRequest(0, info, node, childbuilder, this.request.getActions()));
        return node;
    }

    @Override
    public SceneNode createPiece(SceneHost context, SceneNode parent, PieceInfo info) {
        NodeBuilder builder = null;
        SceneNode node = null;
        // Only a piece named exactly "object" is supported; it becomes a nested ObjectPartGroup
        // built by a new StereoPartBuilder. Any other name gives null, which buildChildren logs
        // and skips.
        if (info.getName().equals("object")) {
            node = new ObjectPartGroup();
            builder = new StereoPartBuilder();
            node.setParent(parent);
            builder.build(context, new BuildRequest(0, info, node, builder, this.request.getActions()));
        }
        return node;
    }

}
