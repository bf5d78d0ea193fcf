/*
 * Visitable wrapper around a single libGDX Texture.
 */
package cn.obronex.vr.runscene.gdx;

import cn.obronex.vr.runscene.visitor.Visitable;

import com.badlogic.gdx.graphics.Texture;

public class TextureWrapper implements Visitable{
    Texture texture;
    public TextureWrapper(Texture texture){
        set(texture);
    }
    @SuppressWarnings("unchecked")
    public <T> T get() {
        return (T)texture;
    }

    /**
     * A non-Texture argument only prints a stack trace and keeps the old value. When called from
     * the constructor, that leaves the field null.
     */
    public <T> void set(T texture) {
        if(texture instanceof Texture){
            this.texture = (Texture)texture;
        }else{
            new Exception("类型不正确，请检查").printStackTrace();
        }
    }
}
