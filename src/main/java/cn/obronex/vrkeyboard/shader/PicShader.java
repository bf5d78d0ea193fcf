package cn.obronex.vrkeyboard.shader;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.a.f.b_2;
import com.badlogic.gdx.graphics.g3d.Renderable;

/**
 * Shader for picture renderables, built from the keyboard/shader/pic_v.glsl and pic_f.glsl
 * sources.
 */
public class PicShader extends b_2 {
    private int picSizeLocation;
    private int fuzzyEageLocation;
    private float sizeValue = 18;
    private float []position = new float[2];

    public PicShader(Renderable context) {
        super(context,new b_2.a_2(Gdx.files.internal("keyboard/shader/pic_v.glsl").readString(), Gdx.files.internal("keyboard/shader/pic_f.glsl").readString()));
        // Uniform locations are looked up by name once here, so the per-renderable path only sets
        // values.
        picSizeLocation = a("picSize");
        fuzzyEageLocation = a("fuzzyEage");
    }

    @Override
    public void a(Renderable context, com.badlogic.gdx.graphics.g3d.Attributes renderable) {
        // The uniforms are set before the superclass call on every renderable, not once per frame.
        applyUniforms(context);
        super.a(context, renderable);
    }

    public void applyUniforms(Renderable context) {
        // picSize is always (0, 0) and fuzzyEage always 0.0001, whatever sizeValue and position
        // hold.
        a(picSizeLocation, 0.0f, 0.0f);
        a(fuzzyEageLocation, 0.0001f);
    }
}
