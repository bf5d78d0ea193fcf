/*
 * Extends the picture shader with an "eyetype" uniform, using the stereo vertex program with the
 * picture fragment program. Each updateUniforms call writes the stored eye value after the
 * inherited picture-size, edge and transparency uniforms, and PictureShader.render runs it before
 * drawing.
 */
package cn.obronex.vr.render.shader;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g3d.Renderable;
import com.badlogic.gdx.graphics.g3d.shaders.DefaultShader;

/**
 * 带左右眼参数的图片shader
 */

public class EyeTypePictureShader extends PictureShader implements EyeTypeSetter {

    int eyeTypeLocation;
    int eyeType;

    public EyeTypePictureShader(Renderable renderable) {
        super(renderable, new DefaultShader.Config(
                Gdx.files.internal("mo/shader/3dpic_v.glsl").readString(),
                Gdx.files.internal("mo/shader/pic_f.glsl").readString()));

        eyeTypeLocation = register("eyetype");
    }

    @Override
    public void setEyeType(int value) {
        this.eyeType = value;
    }

    @Override
    public void updateUniforms(Renderable renderable) {
        super.updateUniforms(renderable);
        this.set(eyeTypeLocation, eyeType);
    }
}
