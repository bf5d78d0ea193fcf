/*
 * A leaf SceneNode that wraps one RenderObject model. flash lists that model for both rendering
 * and picking, and every transform update applies the node's world data to it. updateTransData
 * works like ContainerNode's: it captures the local offset once from the first world transform,
 * then rebuilds world as parent world times local. prepare is empty here, so it neither stores the
 * host nor marks loading complete.
 */
package cn.obronex.vr.runscene.node;

import android.util.Log;

import cn.obronex.vr.runscene.intf.SceneHost;
import cn.obronex.vr.runscene.math.RSMatrix4;

import java.util.List;

public class ModelNode<T extends RenderObject> extends SceneNode {
    private T model;


    public T getModel() {
        return model;
    }

    public void setModel(T model) {
        this.model = model;
    }

    /**
     * Whatever is added here is dropped on the next flash, since flash refills the render list
     * with the model alone.
     */
    @Override
    public void addRenderObject(RenderObject renderObject) {
        super.addRenderObject(renderObject);
        new Exception("这个对象不能addObject").printStackTrace();
    }


    @Override
    protected void onAddPickObjs(List<Pickable> list) {
        // A null model goes in as a null entry; SceneNode.update skips null render entries.
        list.add(model);
    }

    @Override
    protected void onAddRenderObjs(List<RenderObject> list) {
        list.add(model);
    }

    public void prepare(SceneHost runSceneIntf) {
    }

    public void updateChildrenTransData() {
        if (model != null) {
            model.release();
        }
    }

    //子对象存在相对于自身的相对数据，
    //所以子对象 更新值时需要传递自身的数据。
    public void updateTransData() {
        SceneNode parent = getParent();
        if (parent != null) {
            // This cast requires the parent to be a ContainerNode; any other parent type throws
            // ClassCastException.
            if(((ContainerNode)parent).tag==456456456){
                Log.e("lihai", "111");
            }
            ModelTransform parentWorldTransData = parent.getWorldTransData();

            RSMatrix4 modelMatrix;

            if (parentWorldTransData.mfileScale == 1) {
                modelMatrix = parentWorldTransData.getModelMatrix().cpy();
            } else {
                modelMatrix = parentWorldTransData.getFileScaleRestoreMatrix();
            }
            // Copies the world transform, then premultiplies by the inverse parent matrix; the
            // copy keeps the local and world objects distinct.
            if (mLocalTransData == null) {
                mLocalTransData = mWorldTransData.copy();
                mLocalTransData.getModelMatrix().mulLeft(modelMatrix.cpy().inv());
                mLocalTransData.calculateToData();
            }

            RSMatrix4 localMatrix;
            if (mLocalTransData.mfileScale == 1) {
                localMatrix = mLocalTransData.getModelMatrix().cpy();
            } else {
                localMatrix = mLocalTransData.getFileScaleRestoreMatrix();
            }

            mWorldTransData.getModelMatrix().set(localMatrix);
            mWorldTransData.getModelMatrix().mulLeft(modelMatrix.cpy());
            mWorldTransData.calculateToData();
        } else {
            mLocalTransData = mLocalTransData == null ? mWorldTransData.copy() : mLocalTransData.set(mWorldTransData);
            mWorldTransData.calculate();
            mLocalTransData.calculate();
        }
        if (mLocalTransData == mWorldTransData) {
            throw new RuntimeException();
        }
        // Pushes the final world transform to the model so that what is rendered follows the node.
        if (model != null) {
            model.applyTransData(mWorldTransData);
        }
    }


}
