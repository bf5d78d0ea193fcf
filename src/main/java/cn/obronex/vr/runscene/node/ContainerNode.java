/*
 * A SceneNode that owns a list of child nodes and keeps its transform relative to its parent.
 * prepare stores the host and then runs flash on each direct container child and on itself.
 * updateTransData derives a local matrix once, from the world matrix and the parent's world
 * matrix, and on later calls rebuilds world as parent world times local. updateChildrenTransData
 * pushes this down the tree depth first.
 */
package cn.obronex.vr.runscene.node;

import cn.obronex.vr.runscene.bean.PieceInfo;
import cn.obronex.vr.runscene.intf.SceneHost;
import cn.obronex.vr.runscene.math.RSMatrix4;

import java.util.ArrayList;
import java.util.List;

/**
 * 群组实体
 */
public class ContainerNode extends SceneNode {


    protected List<SceneNode> children = new ArrayList<>();
    public int tag;

    /**
     * Empty hook; PartBuilder.buildContainer calls it after setting the world transform and before
     * updateTransData.
     */
    public void applyInfo(PieceInfo info) {
    }


    public void setChildren(List<SceneNode> children) {
        this.children = children;
    }

    public ModelTransform getLocalTransData() {
        return mLocalTransData;
    }

    public List<SceneNode> getChildren() {
        return children;
    }

    public void prepare(SceneHost sceneHost) {
        super.prepare(sceneHost);

        if (getChildren() != null) {
            for (SceneNode runSceneNode : getChildren()) {
                if (runSceneNode instanceof ContainerNode) {
                    runSceneNode.flash();
                }
            }
        }
        flash();
    }

    public void updateChildrenTransData() {
        if (children == null || children.isEmpty()) return;
        // Each child updates its own world transform before recursing, because grandchildren read
        // that child's fresh world data.
        for (SceneNode node : children) {
            node.updateTransData();
            node.updateChildrenTransData();
        }
    }

    //子对象存在相对于自身的相对数据，
    //所以子对象 更新值时需要传递自身的数据。
    public void updateTransData() {
        SceneNode parent = getParent();
        if (parent != null) {
            ModelTransform parentWorldTransData = parent.getWorldTransData();

            RSMatrix4 modelMatrix;

            if (parentWorldTransData.mfileScale == 1) {
                modelMatrix = parentWorldTransData.getModelMatrix().cpy();
            } else {
                modelMatrix = parentWorldTransData.getFileScaleRestoreMatrix();
            }
            // The local offset is captured only on the first call, as inverse(parentWorld) times
            // world. For example, with the parent at x=5 and this node at x=7 the local offset is
            // x=2; if the parent later moves to x=10 this node lands at x=12. Changes made
            // directly to the world transform after that are overwritten.
            if (mLocalTransData == null) {
                mLocalTransData = new PieceTransData(mWorldTransData.getModelMatrix());
                mLocalTransData.getModelMatrix().mulLeft(modelMatrix.cpy().inv());
                mLocalTransData.calculateToData();
            }

            RSMatrix4 localMatrix;
            if (mLocalTransData.mfileScale == 1) {
                localMatrix = mLocalTransData.getModelMatrix().cpy();
            } else {
                localMatrix = mLocalTransData.getFileScaleRestoreMatrix();
            }

            // Premultiplies the local matrix by the parent matrix, giving parentWorld times local.
            mWorldTransData.getModelMatrix().set(localMatrix);
            mWorldTransData.getModelMatrix().mulLeft(modelMatrix);
            mWorldTransData.calculateToData();
        } else {
            mLocalTransData = mLocalTransData == null ? mWorldTransData.copy() : mLocalTransData.set(mWorldTransData);
            mWorldTransData.calculate();
            mLocalTransData.calculate();
        }
        // Local and world must be separate objects; if they were shared, writing the world matrix
        // would overwrite the local offset.
        if (mLocalTransData == mWorldTransData) {
            throw new RuntimeException();
        }
    }
}
