/*
 * One-texture form of the cross-fade shader: the same begin/render/end cycle draws a mesh using
 * only its Diffuse texture, scaled by the transparency weight. init() must create the program
 * before begin() binds it. render() relies on the camera and RenderContext that begin() stored.
 */
package cn.obronex.vr.render.shader2;

import android.opengl.GLES20;

import com.badlogic.gdx.graphics.g3d.Renderable;
import com.badlogic.gdx.graphics.g3d.Shader;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.badlogic.gdx.math.Matrix4;

public class SingleTextureShader implements Transparency, Shader {
    private ShaderProgram shader;
    private com.badlogic.gdx.graphics.Camera camera;
    private com.badlogic.gdx.graphics.g3d.utils.RenderContext renderable;
    /**
     * Multiplier for the sampled color, alpha included; the default 1 draws the texture unchanged.
     */
    private float transparency = 1;

    @Override
    public float getTransparency() {
        return transparency;
    }

    @Override
    public void setTransparency(float transparency) {
        this.transparency = transparency;
    }

    /**
     * Stores camera and renderable for render(Renderable); init() must have run first so the program exists.
     */
    @Override
    public void begin(com.badlogic.gdx.graphics.Camera camera, com.badlogic.gdx.graphics.g3d.utils.RenderContext renderable) {
        this.camera = camera;
        this.renderable = renderable;
        shader.begin();
        this.renderable.textureBinder.begin();
    }

    @Override
    public boolean canRender(Renderable instance) {
        return true;
    }

    @Override
    public void init() {
        String vertexShdaer =
                "attribute highp vec4 a_position; \n" +
                        "attribute mediump vec2 a_texCoord0;" +
                        "uniform mediump mat4 camTransform;" +
                        "varying mediump vec2 varTexCoordinate;" +
                        "void main() \n" +
                        "{ \n" +
                        " gl_Position = camTransform * a_position; \n" +
                        "varTexCoordinate = a_texCoord0;\n" +
                        "} \n";
        // Uniform names must match those set in render(Renderable) below.
        String fragmentShader = "precision mediump float; \n" +
                "uniform sampler2D texture_0;" +
                "varying vec2 varTexCoordinate;" +
                "uniform float transparencyGradient;" +
                "void main()                 \n" +
                "{                           \n" +
                " vec4 t0 = vec4(0.0); \n" +
                "if(transparencyGradient!=0.0){" +
                "t0 = texture2D(texture_0, varTexCoordinate) *transparencyGradient;    \n" +
                "} \n" +
                " gl_FragColor = t0;    \n" +
                "}";
        // With weight 0.5 a texel (1, 0.8, 0.2, 1) comes out as (0.5, 0.4, 0.1, 0.5), so blending
        // shows it half transparent. At exactly 0 the texture is skipped and the output is all
        // zero.
        shader = new ShaderProgram(vertexShdaer, fragmentShader);
    }

    @Override
    public void render(Renderable instance) {
        // Same state as the two-texture shader: SRC_ALPHA/ONE_MINUS_SRC_ALPHA blending with
        // culling off, so both faces are drawn.
        renderable.setBlending(true, GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);
        renderable.setCullFace(0);
        Matrix4 camTransform = new Matrix4(instance.worldTransform);

        // The combined camera matrix times the copied world transform; the instance's
        // worldTransform itself stays unchanged.
        camTransform.mulLeft(new Matrix4(camera.combined.val));
        shader.setUniformMatrix("camTransform", camTransform);
        shader.setUniformf("transparencyGradient", transparency);
        // Only the Diffuse attribute is used, the same one that feeds texture_0 in dual
        // mode.
        com.badlogic.gdx.graphics.g3d.attributes.TextureAttribute texture0 = (com.badlogic.gdx.graphics.g3d.attributes.TextureAttribute) instance.material.get(com.badlogic.gdx.graphics.g3d.attributes.TextureAttribute.Diffuse);
        // Throws NullPointerException when the material lacks a Diffuse texture attribute.
        int unit0 = renderable.textureBinder.bind(texture0.textureDescription);
        shader.setUniformi("texture_0", unit0);
        instance.meshPart.render(shader);
    }

    @Override
    public void end() {
        renderable.textureBinder.end();
        // Reverse of begin(): the binder is ended before the program is unbound.
        shader.end();
    }

    @Override
    public void dispose() {
        shader.dispose();
    }
}
