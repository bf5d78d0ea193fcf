/*
 * Base scene node holding a SceneModel renderer, an optional animation controller, an
 * index-to-name map and two bounding boxes. attach() must run once renderer is set: it fills
 * inputMatrix from the model and links the model back to this node. Each update(delta) advances
 * the animation and then rebuilds outputMatrix from inputMatrix, or from the model when
 * inputMatrix is null, transformed by renderer.transform.
 */
package cn.obronex.vr.pick;

import android.util.SparseArray;

import cn.obronex.vr.runscene.gdx.SceneModel;
import cn.obronex.vr.runscene.node.ModelTransform;
import cn.obronex.vr.runscene.node.Pickable;
import cn.obronex.vr.runscene.node.RenderObject;

public abstract class SceneNode extends RenderObject {

    /**
     * 控制动画逻辑
     */
    protected com.badlogic.gdx.graphics.g3d.utils.AnimationController tweener;
    public final com.badlogic.gdx.math.Vector3 position = new com.badlogic.gdx.math.Vector3();
    protected SceneModel renderer;

    /**
     * @see #putName(int, String)
     */
    protected SparseArray names;

    /**
     * 关键逻辑媒介变量
     */
    protected com.badlogic.gdx.math.collision.BoundingBox inputMatrix = new com.badlogic.gdx.math.collision.BoundingBox();

    /**
     * 关键逻辑结果变量
     */
    public com.badlogic.gdx.math.collision.BoundingBox outputMatrix = new com.badlogic.gdx.math.collision.BoundingBox();

    /**
     * @see #applyTransData(ModelTransform)
     */
    protected ModelTransform host;

    public SceneNode() {
        names = new SparseArray();
    }

    public String getName(int index) {
        // Returns null for an index that was never stored.
        return (String) names.get(index);
    }

    public void putName(int index, String name) {
        this.names.append(index, name);
    }

    @Override
    public void applyTransData(ModelTransform transform) {
        host = transform;
    }

    /**
     * 更新Tween逻辑 以及输入媒介和输出媒介的同步更新
     *
     * @param delta 增量时间
     */
    @Override
    public void update(float delta) {
        // Nodes without an animation controller still get their bounds refreshed.
        if (tweener != null) {
            tweener.update(delta);
        }
        updateBounds();
    }

    @Override
    public void release() {
    }

    /**
     * 建立连接实现
     */
    protected void attach() {
        applyMatrices();
        renderer.node = this;
    }

    /**
     * 输入媒介同步到关联的model中
     */
    protected void applyMatrices() {
        renderer.calculateBoundingBox(inputMatrix);
        outputMatrix.set(inputMatrix);
    }

    /**
     * 由输入媒介或model重新计算输出媒介
     */
    public void updateBounds() {
        // A null inputMatrix makes the bounds come straight from the model each call.
        if (inputMatrix != null) {
            outputMatrix.set(inputMatrix);
        } else {
            renderer.calculateBoundingBox(outputMatrix);
        }
        // outputMatrix is rebuilt from a copy on every call, so renderer.transform is applied once
        // per call rather than accumulating across frames.
        outputMatrix.mul(renderer.transform);

    }


    public Pickable.PickListener getBounds() {
        return listener;
    }

    public void ensureRenderer() {
        if (renderer != null) {
        }
    }

}
