/*
 * Base for scene objects that can be drawn and picked. It keeps separate flags for enabled,
 * pickable, renderable, render-visible and pick-visible, all true at construction, plus an
 * optional PickListener. Subclasses supply the transform update, per-frame update, renderer and
 * release. dispatchEvent forwards an event to the listener with this object as the source, and
 * does nothing when no listener is set.
 */
package cn.obronex.vr.runscene.node;

import cn.obronex.vr.runscene.intf.MatrixSource;

public abstract class RenderObject implements Pickable {
    protected Pickable.PickListener listener;
    private boolean enabled = true;
    protected boolean renderVisible = true;
    protected boolean pickVisible = true;
    private boolean renderable = true;
    private boolean pickable = true;

    @Override
    public boolean isEnabled() {
        return enabled;
    }

    @Override
    public boolean isPickable() {
        return pickable;
    }

    public boolean isRenderable() {
        return renderable;
    }

    public boolean isRenderVisible() {
        return renderVisible;
    }

    public boolean isPickVisible() {
        return pickVisible;
    }

    public void setListener(Pickable.PickListener listener) {
        this.listener = listener;
    }

    public abstract void applyTransData(ModelTransform transData);

    public abstract void update(float deltaTime);

    public abstract MatrixSource getRenderer();

    public void setPickable(boolean pickable) {
        this.pickable = pickable;
    }

    /**
     * SceneNode.setRenderAllRanderObj sets this together with renderable.
     */
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setRenderable(boolean renderable) {
        this.renderable = renderable;
    }

    public abstract void release();

    public void setRenderVisible(boolean renderVisible) {
        this.renderVisible = renderVisible;
    }

    public void setPickVisible(boolean pickVisible) {
        this.pickVisible = pickVisible;
    }

    @Override
    public void dispatchEvent(int eventType) {
        if (listener != null) {
            listener.callBack(this, eventType);
        }
    }
}
