/*
 * Supplies one TextureAdapter, made once at construction for the model's first material.
 * materials.first() throws if the model has no materials.
 */
package cn.obronex.vr.runscene.gdx;

import cn.obronex.vr.runscene.visitor.Visitor;
import cn.obronex.vr.runscene.visitor.VisitorProvider;

import com.badlogic.gdx.graphics.g3d.ModelInstance;

public class TextureHolder implements VisitorProvider {
    TextureAdapter adapter;
    protected TextureHolder(ModelInstance model){
        adapter = new TextureAdapter(model.materials.first());
    }
    @Override
    public Visitor getVisitor() {
        return adapter;
    }
}
