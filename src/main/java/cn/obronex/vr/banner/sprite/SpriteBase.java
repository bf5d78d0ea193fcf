/*
 * Holds the animation counters (index, state and duration) that sprite nodes read to choose their
 * texture slice. setOwner and setNode register this object as that node's listener. setIndex
 * stores the value and recomputes through updateMatrix, which ends by refreshing the owner's
 * texture, and setState refreshes the node's texture only when the value changes. The owner must
 * be set before any index change.
 */
package cn.obronex.vr.banner.sprite;

import android.opengl.Matrix;

import cn.obronex.vr.runscene.intf.SceneHost;

public class SpriteBase {

    protected SpriteNode owner;
    protected SpriteNode node;

    protected int duration = 100;

    /**
     * Both start at -1, so before the first update a node computes progress -1 / 100 = -0.01.
     */
    protected int index = -1;
    protected int state = -1;

    protected final float[] leftVector = new float[]{-1, 0, 0, 1};
    protected final float[] rightVector = new float[]{1, 0, 0, 1};

    public TransformNode getOwner() {
        return owner;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void setOwner(SpriteNode owner) {
        this.owner = owner;
        this.owner.setListener(this);
    }

    /**
     * Stores the index and recomputes like setIndex, but does not go through an overriding
     * setIndex, so InterpolatedSprite's listener is not told.
     */
    public void setIndexWithScene(SceneHost sceneHost, int index) {
        this.index = index;
        updateMatrix();
    }

    public SpriteNode getNode() {
        return node;
    }

    public void setIndex(int index) {
        this.index = index;
        updateMatrix();
    }

    public void setNode(SpriteNode node) {
        this.node = node;
        this.node.setListener(this);
    }

    public int getIndex() {
        return index;
    }

    public void setState(int state) {
        // Repeating the same state triggers no texture refresh.
        if (this.state != state) {
            this.state = state;
            if (node != null) {
                node.updateTexture();
            }
        }
    }

    public int getState() {
        return state;
    }

    public int getDuration() {
        return duration;
    }

    protected void updateMatrix() {
        float[] mvp = cn.obronex.vr.control.ComponentRegistry.primaryView.a().val;
        float[] left = new float[4];
        float[] right = new float[4];
        Matrix.multiplyMV(left, 0, mvp, 0, leftVector, 0);
        Matrix.multiplyMV(right, 0, mvp, 0, rightVector, 0);
        owner.updateTexture();
    }
}
