/*
 * Adds an "eyetype" uniform to the time-fade picture shader, using the stereo vertex and picture
 * fragment programs.
 */
package cn.obronex.vr.render.shader;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g3d.Renderable;
import com.badlogic.gdx.graphics.g3d.shaders.DefaultShader;

/**
 * 带左右眼参数的普通图片shader
 */

public class EyeTypeShader extends NormalPictureShader implements EyeTypeSetter {

    int eyeTypeLocation;
    int eyeType;

    public EyeTypeShader(Renderable renderable) {
        super(renderable, new DefaultShader.Config(
                Gdx.files.internal("mo/shader/3dpic_v.glsl").readString(),
                Gdx.files.internal("mo/shader/pic_f.glsl").readString()));

        eyeTypeLocation = register("eyetype");
    }

    @Override
    public void setEyeType(int value) {
        this.eyeType = value;
    }

    /**
     * NormalPictureShader.render calls this before each draw, so overriding it is how the stored
     * eye value reaches the uniform; the fade bookkeeping on the Chartlet still runs first.
     */
    @Override
    public void applyTimeFade(Renderable renderable) {
        super.applyTimeFade(renderable);
        this.set(eyeTypeLocation, eyeType);
    }
}
