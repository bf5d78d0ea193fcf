/*
 * Draws a mesh with two textures cross-faded by one weight. init() builds the program and begin()
 * binds it and opens a texture-binding session. render() then sets state, the matrix, the weight
 * and both samplers for each instance, and end() closes everything in reverse order. The weight is
 * the transparency field, changed through the Transparency interface and read on every render()
 * call. render() uses the camera and context stored by begin(), so init(), begin() and render()
 * must run in that order.
 */
package cn.obronex.vr.render.shader2;

import android.opengl.GLES20;

import com.badlogic.gdx.graphics.g3d.Renderable;
import com.badlogic.gdx.graphics.g3d.Shader;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.badlogic.gdx.math.Matrix4;

public class DualTextureShader implements Transparency, Shader {
    private ShaderProgram shader;
    private com.badlogic.gdx.graphics.Camera camera;
    private com.badlogic.gdx.graphics.g3d.utils.RenderContext renderable;
    /**
     * Weight of texture_0: 1 draws only texture_0, 0 only texture_1, and values in between mix the
     * two.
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

    @Override
    public void begin(com.badlogic.gdx.graphics.Camera camera, com.badlogic.gdx.graphics.g3d.utils.RenderContext renderable) {
        this.camera = camera;
        this.renderable = renderable;
        // The program must be bound before render() sets uniforms, and the binder must be begun so
        // bind() can hand out units until end().
        shader.begin();
        this.renderable.textureBinder.begin();
    }

    @Override
    public boolean canRender(Renderable instance) {
        return true;
    }

    @Override
    public void init() {
        // camTransform is the full matrix computed on the CPU in render(Renderable), so the vertex shader does a
        // single multiply.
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
        // Output is t0*g + t1*(1-g) with g = transparencyGradient, alpha included. For g = 0.25
        // that is 25% of texture_0 plus 75% of texture_1; at exactly 0 or 1 the unused texture is
        // not sampled.
        String fragmentShader = "precision mediump float; \n" +
                "uniform sampler2D texture_0;" +
                "uniform sampler2D texture_1;" +
                "varying vec2 varTexCoordinate;" +
                "uniform float transparencyGradient;" +
                "void main()                 \n" +
                "{                           \n" +
                " vec4 t0 = vec4(0.0); \n" +
                " vec4 t1 = vec4(0.0); \n" +
                "if(transparencyGradient!=0.0){" +
                "t0 = texture2D(texture_0, varTexCoordinate) *transparencyGradient;    \n" +
                "} \n" +
                "if(transparencyGradient!=1.0){" +
                "t1 = texture2D(texture_1, varTexCoordinate) *(1.0-transparencyGradient);    \n" +
                "} \n" +
                " gl_FragColor = vec4(t0.r+t1.r,t0.g+t1.g,t0.b+t1.b,t0.a+t1.a);    \n" +
                "}";
        // libGDX reports compile or link errors through isCompiled() and getLog() rather than
        // throwing here.
        shader = new ShaderProgram(vertexShdaer, fragmentShader);
    }


    /**
     * Sets blending and all uniforms for one instance, then hands the shader to instance.meshPart.
     */
    @Override
    public void render(Renderable instance) {
        // Standard alpha blending lets the summed alpha of the cross-fade set coverage; a cull
        // face of 0 turns culling off, so both sides of the mesh draw.
        renderable.setBlending(true, GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);
        renderable.setCullFace(0);
        // worldTransform is copied so the instance's own matrix is left unchanged; mulLeft then
        // yields combined × world, the single matrix the vertex shader applies.
        Matrix4 camTransform = new Matrix4(instance.worldTransform);

        camTransform.mulLeft(new Matrix4(camera.combined.val));
        shader.setUniformMatrix("camTransform", camTransform);
        shader.setUniformf("transparencyGradient", transparency);
        // The Diffuse attribute feeds texture_0, the one weighted by g. The Specular attribute
        // feeds texture_1.
        com.badlogic.gdx.graphics.g3d.attributes.TextureAttribute texture0 = (com.badlogic.gdx.graphics.g3d.attributes.TextureAttribute) instance.material.get(com.badlogic.gdx.graphics.g3d.attributes.TextureAttribute.Diffuse);
        com.badlogic.gdx.graphics.g3d.attributes.TextureAttribute texture1 = (com.badlogic.gdx.graphics.g3d.attributes.TextureAttribute) instance.material.get(com.badlogic.gdx.graphics.g3d.attributes.TextureAttribute.Specular);
        // bind() returns the texture unit the binder chose, and that unit, not the texture handle,
        // goes into the sampler; a missing Diffuse or Specular attribute throws
        // NullPointerException here.
        int unit0 = renderable.textureBinder.bind(texture0.textureDescription);
        shader.setUniformi("texture_0", unit0);
        int unit1 = renderable.textureBinder.bind(texture1.textureDescription);
        shader.setUniformi("texture_1", unit1);
        instance.meshPart.render(shader);
    }

    @Override
    public void end() {
        renderable.textureBinder.end();
        shader.end();
    }

    @Override
    public void dispose() {
        shader.dispose();
    }
}
