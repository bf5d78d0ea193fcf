/*
 * SceneModel for chartlets whose duplicate() returns a SpriteModel, so copies keep this type. It
 * can also hold an owning Chartlet, set through setOwner.
 */
package cn.obronex.vr.chartlet;

import cn.obronex.vr.runscene.gdx.SceneModel;

/**
 * chartlet 的模型
 */
public class SpriteModel extends SceneModel {

    private Chartlet owner;

    public SpriteModel(com.badlogic.gdx.graphics.g3d.Model mesh) {
        super(mesh);
    }

    public SpriteModel(com.badlogic.gdx.graphics.g3d.Model mesh, String... meshParts) {
        super(mesh, meshParts);
    }

    public SpriteModel(com.badlogic.gdx.graphics.g3d.ModelInstance model) {
        super(model);
    }

    public SpriteModel duplicateSpriteModel() {
        return new SpriteModel(this);
    }

    public void setOwner(Chartlet owner) {
        this.owner = owner;
    }

    /**
     * Delegates to duplicateSpriteModel so callers that only know SceneModel still get a
     * SpriteModel back.
     */
    @Override
    public SceneModel duplicate() {
        return duplicateSpriteModel();
    }
}
