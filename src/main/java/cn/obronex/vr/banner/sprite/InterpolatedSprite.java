/*
 * Moves a target node along a line between the points (-1, 0, 0) and (1, 0, 0), each multiplied by
 * the primary view matrix, as the index goes from 0 to duration, then refreshes the owner's
 * texture. setTarget and setOwner must be called before the first setIndex, since updateMatrix
 * uses both.
 */
package cn.obronex.vr.banner.sprite;

import android.opengl.Matrix;

import cn.obronex.storage.Logger;

public class InterpolatedSprite extends SpriteBase {

    private TransformNode start;
    private TransformNode end;
    private TranslatedNode target;

    private ValueListener listener;

    /**
     * percent is a step count out of duration, not a fraction: with duration 100, going from -2 to
     * 2 at step 25 gives -2 + 4 * 25 / 100 = -1.
     */
    private float lerp(float start, float end, float percent) {
        return start + (end - start) * percent / duration;
    }

    public void setListener(ValueListener listener) {
        this.listener = listener;
    }

    public void setStart(TransformNode start) {
        this.start = start;
    }

    public void setTarget(TranslatedNode target) {
        this.target = target;
    }

    @Override
    public void setIndex(int index) {
        super.setIndex(index);
        Logger.error("!!!+   "+index);
        // The listener hears each new index only after the target has been moved.
        if(listener != null) {
            listener.onValue(index);
        }
    }

    public void setEnd(TransformNode end) {
        this.end = end;
    }

    @Override
    protected void updateMatrix() {
        // Same projection as SpriteBase.updateMatrix, but here the results place the target;
        // getPosition().set changes the stored vector in place, so applyTransform picks it up.
        float[] mvp = cn.obronex.vr.control.ComponentRegistry.primaryView.a().val;
        float[] left = new float[4];
        float[] right = new float[4];
        Matrix.multiplyMV(left, 0, mvp, 0, leftVector, 0);
        Matrix.multiplyMV(right, 0, mvp, 0, rightVector, 0);
        target.getPosition().set(
                lerp(left[0], right[0], index),
                lerp(left[1], right[1], index), lerp(left[2], right[2], index));
        target.applyTransform();
        owner.updateTexture();
    }

    public TransformNode getStart() {
        return start;
    }

    public TransformNode getEnd() {
        return end;
    }

    public TransformNode getTarget() {
        return target;
    }

    public interface ValueListener {

        void onValue(int value);
    }
}
