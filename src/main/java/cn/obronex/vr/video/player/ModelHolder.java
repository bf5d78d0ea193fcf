package cn.obronex.vr.video.player;

import com.badlogic.gdx.graphics.i;

/**
 * Subclasses set model in their constructors, and getModel returns that field unchanged.
 */
public abstract class ModelHolder {
    public i model;

    public i getModel() {
        return model;
    }
}
