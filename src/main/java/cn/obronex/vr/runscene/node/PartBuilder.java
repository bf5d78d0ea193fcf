/*
 * Assembles a container part. build checks that the request's node is a ContainerNode, gives it a
 * world transform from the request's PieceInfo, runs applyInfo, and then creates child nodes from
 * the info's child list according to each child's type. createObject and createPiece return null
 * in this class, and null results are logged and skipped. The request is kept in a field so that
 * subclasses can read it during the build.
 */
package cn.obronex.vr.runscene.node;

import android.util.Log;

import cn.obronex.storage.Logger;
import cn.obronex.vr.runscene.bean.PieceInfo;
import cn.obronex.vr.runscene.intf.SceneHost;

import java.util.ArrayList;
import java.util.List;

public abstract class PartBuilder implements NodeBuilder {
    protected BuildRequest request;

    private SceneNode createPart(SceneHost runSceneIntf, SceneNode parent, PieceInfo info) {
        SceneNode sub;
        // Switching on a String throws NullPointerException if getType returns null; types other
        // than obj and piece give null.
        switch (info.getType()) {
            case "obj":
                sub = createObject(runSceneIntf, parent, info);
                break;
            case "piece":
                sub = createPiece(runSceneIntf, parent, info);
                break;
            default:
                sub = null;
                break;
        }
        return sub;
    }

    protected List<SceneNode> buildChildren(SceneHost runSceneIntf, SceneNode parent, PieceInfo info) {

        List<PieceInfo> children;
        List<SceneNode> subs = null;
        // Returns null rather than an empty list when there are no children; ContainerNode's
        // prepare and updateChildrenTransData both allow for a null list.
        if ((children = info.getChildren()) != null && children.size() > 0) {
            subs = new ArrayList<>();
            for (PieceInfo pieceInfo : children) {

                SceneNode sceneNode = createPart(runSceneIntf, parent, pieceInfo);

                if (sceneNode == null) {
                    // The log shows the parent info's model and name, not the failing child's.
                    Logger.error("piece = null？" + info.getModel() + "," + info.getName());
                } else {
                    subs.add(sceneNode);
                }
            }
        }

        return subs;
    }

    protected void buildContainer(SceneHost runSceneIntf, ContainerNode containerNode, PieceInfo info) {
        // The world transform must exist before updateTransData so that the local offset is
        // derived from this info; fileScale is 1 here.
        containerNode.setWorldTransData(new PieceTransData(info, 1));
        containerNode.applyInfo(info);
        containerNode.updateTransData();
        Log.e("ContainerPartBuilder", "init: " + info.getModel() + "-" + containerNode.getWorldTransData().toString());
        containerNode.setChildren(buildChildren(runSceneIntf, containerNode, info));
    }

    @Override
    public void build(SceneHost runSceneIntf, BuildRequest request) {
        this.request = request;
        SceneNode sceneNode = request.getNode();
        if (sceneNode == null || !(sceneNode instanceof ContainerNode)) {
            if (sceneNode == null) {
                throw new RuntimeException("ContainerPartBuilder不能构建组装空的对象!");
            }
            throw new RuntimeException("ContainerPartBuilder不能构建组装不是ContainerPart的对象!");
        }
        PieceInfo info = request.getInfo();
        buildContainer(runSceneIntf, (ContainerNode) sceneNode, info);
        // Runs again after the children exist so that each child's world transform follows the
        // container.
        sceneNode.updateTransData();
        sceneNode.updateChildrenTransData();
    }


    public SceneNode createObject(SceneHost runSceneIntf, SceneNode parent, PieceInfo info) {
        return null;
    }

    public SceneNode createPiece(SceneHost runSceneIntf, SceneNode parent, PieceInfo info) {
        return null;
    }


}
