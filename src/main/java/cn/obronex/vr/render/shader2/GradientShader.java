/*
 * Extends libGDX's DefaultShader with one float uniform, transparencyGradient, whose value comes
 * from setTransparency and is uploaded in render() before the default per-instance work. Both GLSL
 * sources are read from internal asset files.
 */
package cn.obronex.vr.render.shader2;

/**
 * Shader whose transparencyGradient uniform is set from the value in setTransparency before each
 * instance is handled by the inherited render().
 */
public class GradientShader extends com.badlogic.gdx.graphics.g3d.shaders.DefaultShader {

    private float transparency = 1.0f;

    private int gradientLocation;

    public GradientShader(com.badlogic.gdx.graphics.g3d.Renderable renderable) {
        super(renderable, new com.badlogic.gdx.graphics.g3d.shaders.DefaultShader.Config(com.badlogic.gdx.Gdx.files.internal("mo/shader/gradient_texture_v.glsl").readString(), com.badlogic.gdx.Gdx.files.internal("mo/shader/gradient_texture_transparent_f.glsl").readString()));
        // register() has to run before init(), since BaseShader rejects it afterwards; set() later
        // skips the value if the linked program lacks the uniform.
        gradientLocation = register("transparencyGradient");
    }

    public void setTransparency(float transparency) {
        this.transparency = transparency;
    }

    @Override
    public void render(com.badlogic.gdx.graphics.g3d.Renderable instance, com.badlogic.gdx.graphics.g3d.Attributes worldBatch) {
        applyUniforms(instance);
        super.render(instance, worldBatch);
    }

    public void applyUniforms(com.badlogic.gdx.graphics.g3d.Renderable instance) {
        set(gradientLocation, transparency);
    }

}
