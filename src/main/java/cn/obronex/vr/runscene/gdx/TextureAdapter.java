/*
 * Visitor that writes a texture into one material as its diffuse attribute, replacing any diffuse
 * texture already there.
 */
package cn.obronex.vr.runscene.gdx;

import cn.obronex.vr.runscene.visitor.Viewport2;
import cn.obronex.vr.runscene.visitor.Visitable;
import cn.obronex.vr.runscene.visitor.Visitor;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g3d.attributes.TextureAttribute;
import com.badlogic.gdx.graphics.g3d.Material;

public class TextureAdapter implements Visitor {
    Material target;
    protected TextureAdapter(Material target){
        this.target = target;
    }
    @Override
    public void visit(Visitable source) {
        // Accepts only a TextureWrapper that holds a Texture. Anything else prints a stack trace
        // and leaves the material unchanged, without throwing.
        if(source instanceof TextureWrapper && ((TextureWrapper) source).get() instanceof Texture){
            target.set(TextureAttribute.createDiffuse(((Texture) ((TextureWrapper) source).get())));
        }else{
            new Exception("类型不正确，请检查转换").printStackTrace();
        }
    }

    @Override
    public void visit(Viewport2 source) {
        // The Viewport2 must itself be a TextureRegion, as TextureRegionHolder is.
        if(source instanceof com.badlogic.gdx.graphics.g2d.TextureRegion){
            target.set(TextureAttribute.createDiffuse((com.badlogic.gdx.graphics.g2d.TextureRegion)source));
        }else{
            new Exception("类型不正确，请检查转换").printStackTrace();
        }
    }
}
