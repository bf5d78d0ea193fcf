/*
 * Draws through libGDX's default shading pipeline, but loads its own vertex and fragment GLSL and
 * adds an integer "eyetype" uniform. setEyeType only stores the value, and render writes it to the
 * uniform just before each draw, so it must be set before render.
 */
package cn.obronex.vr.render.shader;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g3d.Attributes;
import com.badlogic.gdx.graphics.g3d.Renderable;
import com.badlogic.gdx.graphics.g3d.shaders.DefaultShader;

/**
 * @desc 加载新的GLSL文件用于渲染
 */

public class EyeTypeNormalShader extends DefaultShader implements EyeTypeSetter{

    int eyeTypeLocation;
    int eyeType;

    public EyeTypeNormalShader(Renderable renderable) {
        super(renderable, new DefaultShader.Config(
                Gdx.files.internal("mo/shader/3dpic_v.glsl").readString(),
                Gdx.files.internal("mo/shader/normal_f.glsl").readString()));
        // Registered in the constructor so the uniform exists before the provider calls init on
        // the new shader.
        eyeTypeLocation = register("eyetype");
    }

    @Override
    public void setEyeType(int value) {
        this.eyeType = value;
    }

    public void applyEyeType(Renderable renderable) {
        this.set(eyeTypeLocation, eyeType);
    }

    @Override
    public void render(Renderable renderable, Attributes attributes) {
        applyEyeType(renderable);
        super.render(renderable, attributes);
    }
}
