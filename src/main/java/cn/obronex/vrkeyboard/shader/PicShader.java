/*
 * Renders models with a DefaultShader built from the pic vertex and fragment sources in the
 * keyboard/shader assets, adding the picSize and fuzzyEage uniforms. render sets both before
 * delegating, so they hold the same values for every renderable.
 */
package cn.obronex.vrkeyboard.shader;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g3d.shaders.DefaultShader;
import com.badlogic.gdx.graphics.g3d.Renderable;

public class PicShader extends DefaultShader {
    private int picSizeLocation;
    private int fuzzyEageLocation;
    private float sizeValue = 18;
    private float []position = new float[2];

    public PicShader(Renderable context) {
        super(context,new DefaultShader.Config(Gdx.files.internal("keyboard/shader/pic_v.glsl").readString(), Gdx.files.internal("keyboard/shader/pic_f.glsl").readString()));
        picSizeLocation = register("picSize");
        fuzzyEageLocation = register("fuzzyEage");
    }

    @Override
    public void render(Renderable context, com.badlogic.gdx.graphics.g3d.Attributes renderable) {
        applyUniforms(context);
        super.render(context, renderable);
    }

    /**
     * Sets picSize to (0, 0) and fuzzyEage to 0.0001; the renderable argument is not read.
     */
    public void applyUniforms(Renderable context) {
        set(picSizeLocation, 0.0f, 0.0f);
        set(fuzzyEageLocation, 0.0001f);
    }
}
