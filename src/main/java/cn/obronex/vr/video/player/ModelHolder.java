/*
 * Base type exposing a single Mesh through a public field and getter.
 */
package cn.obronex.vr.video.player;

import com.badlogic.gdx.graphics.Mesh;

public abstract class ModelHolder {
    public Mesh model;

    public Mesh getModel() {
        return model;
    }
}
